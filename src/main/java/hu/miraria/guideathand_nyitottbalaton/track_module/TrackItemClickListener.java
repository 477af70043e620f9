/*
 * Item click handler for the tracks list with two modes. In edit mode it stores the clicked track
 * id on TracksActivity, looks up that track's moments and shows the delete confirmation popup with
 * their count. Otherwise it opens TrackActivity for the track, passing the id as the track_id
 * extra.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.moments_module.MomentStore;
import hu.miraria.guideathand_nyitottbalaton.moments_module.model.Moment;

import java.util.List;

final class TrackItemClickListener implements AdapterView.OnItemClickListener {
    final TracksActivity tracksActivity;
    private final MomentStore momentsStore;
    private final LanguageManager strings;

    TrackItemClickListener(TracksActivity activity, MomentStore momentsStore, LanguageManager strings) {
        this.tracksActivity = activity;
        this.momentsStore = momentsStore;
        this.strings = strings;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.tracksActivity.editMode) {
            // The adapter row id is used as the track id, narrowed from long to int, and kept on
            // the activity in count.
            this.tracksActivity.count = (int) id;
            List<Moment> moments = this.momentsStore.getMomentsByTrack(this.tracksActivity.count);
            this.tracksActivity.findViewById(R.tracks.popup).setVisibility(View.VISIBLE);
            ((TextView) this.tracksActivity.findViewById(R.tracks.popup_message)).setText(this.strings.getText("DeleteTrackWithPoisConfirm").replaceAll("%1", Integer.toString(moments.size())));
            return;
        }
        Intent intent = new Intent(this.tracksActivity, TrackActivity.class);
        intent.addFlags(67108864);
        // Same long-to-int narrowing of the row id as in edit mode.
        intent.putExtra("track_id", (int) id);
        this.tracksActivity.startActivity(intent);
    }
}
