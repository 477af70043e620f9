/*
 * Logs out through ShareHelper, then asks SocialConnectionsActivity to update its social state, so
 * the screen reflects the logout.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.utils.ShareHelper;

final class SocialLogoutListener implements View.OnClickListener {
    
    final SocialConnectionsActivity activity;

    SocialLogoutListener(SocialConnectionsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ShareHelper.logout(activity);
        activity.updateSocialState();
    }
}
