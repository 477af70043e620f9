/*
 * Handles a tap on one entry of the music picker: it closes the picker popup, shows the entry's
 * title and records the entry's path in the activity's selectedMusicKey.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;

final class MusicSelectClickListener implements android.view.View.OnClickListener {
    private final String musicPath;
    private final String title;

    final TrackUploadActivity activity;

    MusicSelectClickListener(TrackUploadActivity activity, String title, String musicPath) {
        this.activity = activity;
        this.title = title;
        this.musicPath = musicPath;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.track_upload.music_popup_container).setVisibility(View.GONE);
        ((TextView) activity.findViewById(R.track_upload.music_title)).setText(title);
        // The path, not the shown title, is what the activity keeps as the selection.
        activity.selectedMusicKey = musicPath;
    }
}
