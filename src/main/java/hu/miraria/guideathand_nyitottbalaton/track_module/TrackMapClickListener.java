/*
 * Opens the map screen in track mode for one track: the intent carries mode "track" and the track
 * id, and CLEAR_TOP brings an existing map activity forward by closing whatever sits above it in
 * the task.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;

// Opens the track on the map
final class TrackMapClickListener implements android.view.View.OnClickListener {
    private final int trackId;

    final TrackActivity activity;

    TrackMapClickListener(TrackActivity activity, int trackId) {
        this.activity = activity;
        this.trackId = trackId;
    }

    @Override
    public void onClick(View v) {
        Intent intentMap = new Intent(activity, GAHMapActivity.class);
        intentMap.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentMap.putExtra("mode", "track");
        intentMap.putExtra("track_id", trackId);
        activity.startActivity(intentMap);
    }
}
