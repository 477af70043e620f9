/*
 * Handles the not-listed toggle, one of three exclusive sharing choices kept in the activity's
 * uploadProgress; this toggle owns value 1. Checking it stores 1, shows the hidden-share
 * description and turns off the public and private toggles.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

final class NotListedShareToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    private final LanguageManager language;

    final TrackUploadActivity activity;

    NotListedShareToggleListener(TrackUploadActivity activity, LanguageManager language) {
        this.activity = activity;
        this.language = language;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Example: with public selected (0), checking this stores 1 first, so the public
            // listener, unchecked next, finds 1 instead of 0 and does not re-check itself.
            activity.uploadProgress = 1;
            ((TextView) activity.findViewById(R.track_upload.visibility_text)).setText(language.getText("ShareTypeHiddenDesc"));
            ((ToggleButton) activity.findViewById(R.track_upload.public_button)).setChecked(false);
            ((ToggleButton) activity.findViewById(R.track_upload.private_button)).setChecked(false);
        } else {
            if (activity.uploadProgress == 1)
                ((ToggleButton) activity.findViewById(R.track_upload.not_listed_button)).setChecked(true);
        }
    }
}
