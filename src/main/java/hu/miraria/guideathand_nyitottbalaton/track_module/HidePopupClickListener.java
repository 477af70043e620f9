/*
 * Click handler that hides the tracks popup on TracksActivity, the same popup
 * TrackItemClickListener shows in edit mode.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;

final class HidePopupClickListener implements View.OnClickListener {
    final TracksActivity tracksActivity;

    HidePopupClickListener(TracksActivity activity) {
        this.tracksActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.tracksActivity.findViewById(R.tracks.popup).setVisibility(View.GONE);
    }
}
