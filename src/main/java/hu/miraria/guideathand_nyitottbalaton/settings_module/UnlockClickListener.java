/*
 * Used by SettingsActivity's unlock entry: each tap starts UnlockActivity with a plain intent that
 * carries no extras or flags, so the settings screen stays on the back stack.
 */
package hu.miraria.guideathand_nyitottbalaton.settings_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.UnlockActivity;

/**
 * Opens the unlock screen.
 */
final class UnlockClickListener implements View.OnClickListener {

    final SettingsActivity activity;

    UnlockClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, UnlockActivity.class);

        activity.startActivity(intent);
    }
}
