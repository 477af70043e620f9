package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.view.View;

final class UploadTrackClickListener implements View.OnClickListener {
    final TrackUploadActivity activity;

    UploadTrackClickListener(TrackUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens the comment editor through the activity's static method.
        TrackUploadActivity.showModalEditor(activity);
    }
}
