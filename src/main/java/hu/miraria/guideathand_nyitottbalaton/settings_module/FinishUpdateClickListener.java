/*
 * Closes the update screen and returns to the main screen; UpdateActivity uses it as the cancel
 * action when it is opened with the "second_run" event.
 */
package hu.miraria.guideathand_nyitottbalaton.settings_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.MainActivity;

final class FinishUpdateClickListener implements View.OnClickListener {
    final UpdateActivity activity;

    FinishUpdateClickListener(UpdateActivity updateActivity) {
        this.activity = updateActivity;
    }

    @Override
    public final void onClick(View view) {
        // finish() only marks this activity to close, so the startActivity below still runs from
        // it.
        activity.finish();
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }
}
