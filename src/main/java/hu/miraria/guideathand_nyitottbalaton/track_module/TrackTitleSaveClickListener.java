/*
 * Ends title editing: the containers are swapped back, the editor text becomes the track's name
 * and the fixed label, the store gets the new title, and the soft keyboard is closed. It closes
 * the editor that the title edit listener opens.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.track_module.model.TrackInfo;

// Saves the edited title
final class TrackTitleSaveClickListener implements View.OnClickListener {
    /**
     * List position handed to the store's setTrackTitle, not the track id.
     */
    private final int position;
    private final TrackRecorder trackStore;
    private final TrackInfo track;

    final TrackActivity activity;

    TrackTitleSaveClickListener(TrackActivity activity, TrackInfo track, TrackRecorder trackStore, int position) {
        this.activity = activity;
        this.track = track;
        this.trackStore = trackStore;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.track.edit_title_container).setVisibility(View.GONE);
        activity.findViewById(R.track.fix_title_container).setVisibility(View.VISIBLE);

        // Sync programmer-friendly object attributes and the UI elements
        track.setName(((TextView) activity.findViewById(R.track.title)).getText().toString());
        ((TextView) activity.findViewById(R.track.title_fix)).setText(track.getName());

        // Store the new title
        trackStore.setTrackTitle(position, track.getName());

        // The editor's window token tells the input manager which window's keyboard to hide.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.findViewById(R.track.title).getWindowToken(), 0);
    }
}
