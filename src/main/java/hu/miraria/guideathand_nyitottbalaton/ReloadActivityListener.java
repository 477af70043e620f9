/*
 * Restarts SocialConnectionsActivity through ShareHelper. FLAG_ACTIVITY_CLEAR_TOP brings an
 * existing instance to the top and clears the activities above it, rather than stacking a copy.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.utils.ShareHelper;

final class ReloadActivityListener implements View.OnClickListener {

    final SocialConnectionsActivity activity;

    ReloadActivityListener(SocialConnectionsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent_social = new Intent(activity, SocialConnectionsActivity.class);
        intent_social.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ShareHelper.startActivity(activity, intent_social);
    }
}
