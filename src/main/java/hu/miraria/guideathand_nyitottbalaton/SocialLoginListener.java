/*
 * Starts the social login through ShareHelper for SocialConnectionsActivity with a null status
 * callback, so no result comes back through this listener.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.app.Activity;
import android.view.View;

import com.facebook.Session;

import hu.miraria.guideathand_nyitottbalaton.utils.ShareHelper;

final class SocialLoginListener implements View.OnClickListener {
    
    final SocialConnectionsActivity activity;

    SocialLoginListener(SocialConnectionsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ShareHelper.login((Activity) activity, (Session.StatusCallback) null);
    }
}
