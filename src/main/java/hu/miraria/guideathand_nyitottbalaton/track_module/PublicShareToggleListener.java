/*
 * Keeps the public toggle in a three-way choice with the not-listed and private toggles, shared
 * through the activity's uploadProgress field: 0 public, 1 not listed, 2 private. Checking stores
 * 0, shows the public description and unchecks the other two.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

final class PublicShareToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    private final LanguageManager language;

    final TrackUploadActivity activity;

    PublicShareToggleListener(TrackUploadActivity activity, LanguageManager language) {
        this.activity = activity;
        this.language = language;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Set before the others are unchecked: their listeners then see 0, not their own
            // value, and stay off.
            activity.uploadProgress = 0;
            ((TextView) activity.findViewById(R.track_upload.visibility_text)).setText(language.getText("ShareTypePublicDesc"));
            ((ToggleButton) activity.findViewById(R.track_upload.not_listed_button)).setChecked(false);
            ((ToggleButton) activity.findViewById(R.track_upload.private_button)).setChecked(false);
        } else {
            // Only the selected toggle re-checks itself, so tapping it again does not leave no
            // option chosen.
            if (activity.uploadProgress == 0)
                ((ToggleButton) activity.findViewById(R.track_upload.public_button)).setChecked(true);
        }
    }
}
