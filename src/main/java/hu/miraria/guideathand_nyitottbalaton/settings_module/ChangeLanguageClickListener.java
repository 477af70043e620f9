/*
 * Handles the settings screen's change-language tap by opening the language selection screen, with
 * a flag telling it that an existing choice is being changed.
 */
package hu.miraria.guideathand_nyitottbalaton.settings_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.language_module.SelectLanguageActivity;

final class ChangeLanguageClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    ChangeLanguageClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, SelectLanguageActivity.class);
        intent.putExtra("change_language", true);
        // CLEAR_TOP brings an existing SelectLanguageActivity in the task forward and closes the
        // activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
