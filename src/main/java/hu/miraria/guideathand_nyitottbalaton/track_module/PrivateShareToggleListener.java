/*
 * Handles the private toggle, which owns value 2 of the activity's uploadProgress; the three share
 * toggles act as one choice. Checking it stores 2, shows the private description and unchecks the
 * public and not-listed toggles.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

final class PrivateShareToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    private final LanguageManager language;

    final TrackUploadActivity activity;

    PrivateShareToggleListener(TrackUploadActivity activity, LanguageManager language) {
        this.activity = activity;
        this.language = language;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.uploadProgress = 2;
            ((TextView) activity.findViewById(R.track_upload.visibility_text)).setText(language.getText("ShareTypePrivateDesc"));
            ((ToggleButton) activity.findViewById(R.track_upload.public_button)).setChecked(false);
            ((ToggleButton) activity.findViewById(R.track_upload.not_listed_button)).setChecked(false);
        } else {
            // While uploadProgress is still 2, no other choice has taken over, so the uncheck is
            // undone; when another toggle has already stored its own value, the uncheck stands.
            if (activity.uploadProgress == 2)
                ((ToggleButton) activity.findViewById(R.track_upload.private_button)).setChecked(true);
        }
    }
}
