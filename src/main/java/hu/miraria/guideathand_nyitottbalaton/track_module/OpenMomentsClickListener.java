/*
 * Click handler that opens MomentsActivity and then finishes TracksActivity, so the tracks screen
 * is closed rather than left under the moments screen.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.moments_module.MomentsActivity;

final class OpenMomentsClickListener implements View.OnClickListener {
    final TracksActivity tracksActivity;

    OpenMomentsClickListener(TracksActivity activity) {
        this.tracksActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.tracksActivity, MomentsActivity.class);
        // The same flag value is added when TrackItemClickListener opens a single track.
        intent.addFlags(67108864);
        this.tracksActivity.startActivity(intent);
        this.tracksActivity.finish();
    }
}
