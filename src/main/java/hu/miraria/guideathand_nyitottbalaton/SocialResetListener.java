/*
 * Resets ShareHelper, then asks SocialConnectionsActivity to update its social state, so the
 * screen shows the reset.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.utils.ShareHelper;

final class SocialResetListener implements View.OnClickListener {
    
    final SocialConnectionsActivity activity;

    SocialResetListener(SocialConnectionsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ShareHelper.reset();
        activity.updateSocialState();
    }
}
