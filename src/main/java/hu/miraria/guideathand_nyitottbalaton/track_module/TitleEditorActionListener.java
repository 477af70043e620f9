/*
 * Editor action handler for the track title field that hides the keyboard when a key event carries
 * key code 66, or otherwise when the action id is 6.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

final class TitleEditorActionListener implements TextView.OnEditorActionListener {
    private final Activity activity;
    final TrackRecorder panel;
    private final EditText titleField;

    TitleEditorActionListener(TrackRecorder panel, Activity activity, EditText titleField) {
        this.panel = panel;
        this.activity = activity;
        this.titleField = titleField;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event can be null for editor actions, so it is checked before its key code is read;
        // a null event falls through to the action id test.
        if (event != null && event.getKeyCode() == 66) {
            TrackRecorder.hideKeyboard(this.activity, this.titleField);
        } else if (actionId == 6) {
            TrackRecorder.hideKeyboard(this.activity, this.titleField);
        }
        // Returning false leaves the action unconsumed, so the field's default handling still
        // runs.
        return false;
    }
}
