/*
 * Switches the track screen's title into editing: the editor container is shown, the fixed title
 * hidden, and the editor text reset to the track's stored name, so text left from an edit that was
 * not saved is replaced.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.track_module.model.TrackInfo;

// Switches the title into edit mode
final class TrackTitleEditClickListener implements View.OnClickListener {
    private final TrackInfo track;

    final TrackActivity activity;

    TrackTitleEditClickListener(TrackActivity activity, TrackInfo track) {
        this.activity = activity;
        this.track = track;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.track.edit_title_container).setVisibility(View.VISIBLE);
        activity.findViewById(R.track.fix_title_container).setVisibility(View.GONE);

        // Reset the editor to the current title
        ((TextView) activity.findViewById(R.track.title)).setText(track.getName());
    }
}
