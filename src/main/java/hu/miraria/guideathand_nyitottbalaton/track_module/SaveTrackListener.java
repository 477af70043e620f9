/*
 * Save button handler for the track popup. It reads the title field and rejects an empty title
 * with an alert. Otherwise it saves the track under that title, ends it, hides the popup and
 * clears the track layer. Last, it calls the DoneCallback when one was given.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

final class SaveTrackListener implements View.OnClickListener {
    private final Activity activity;
    final TrackRecorder panel;
    private final LanguageManager strings;
    private final DoneCallback callback;

    SaveTrackListener(TrackRecorder panel, Activity activity, DoneCallback callback, LanguageManager strings) {
        this.panel = panel;
        this.activity = activity;
        this.callback = callback;
        this.strings = strings;
    }

    @Override
    public final void onClick(View v) {
        final String title = ((EditText) this.activity.findViewById(R.track_popup.title)).getText().toString();
        // Only the exact empty string is rejected; a title made of spaces passes, since nothing
        // trims it.
        if (title.equals("")) {
            new AlertDialog.Builder(this.activity).setIcon(17301543).setMessage(this.strings.getText("TrackNoTitleError")).setPositiveButton("OK", null).show();
            return;
        }
        this.panel.saveTrack(title);
        this.panel.endTrack(this.activity);
        TrackRecorder.hideTrackPopup(this.activity);
        // The same layer clear that the delete flows perform once they finish.
        this.panel.trackLayer.clear();
        if (this.callback != null) {
            this.callback.onComplete();
        }
    }
}
