/*
 * Keeps the reviewed picture: it is registered with TrackRecorder under its file name and
 * rotation, and added to the activity's result list. The screen then either returns to preview or
 * finishes.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module.camera;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.moments_module.model.MomentPicture;
import hu.miraria.guideathand_nyitottbalaton.track_module.TrackRecorder;

final class SaveClickListener implements View.OnClickListener {
    final PreviewReadyRunnable readyRunnable;
    private final TrackRecorder service;
    private final String fileName;

    SaveClickListener(PreviewReadyRunnable previewReadyRunnable, TrackRecorder trackRecorder, String str) {
        this.readyRunnable = previewReadyRunnable;
        this.service = trackRecorder;
        this.fileName = str;
    }

    @Override
    public final void onClick(View view) {
        TrackRecorder trackRecorder = this.service;
        // Static call that returns the id stored on the MomentPicture.
        int id = TrackRecorder.updateCurrentPoi(this.fileName, this.readyRunnable.pictureSaver.activity.rotated);
        MomentPicture momentPicture = new MomentPicture();
        momentPicture.setId(id);
        // The extension is added here because fileName was built without it.
        momentPicture.setFileName(this.fileName + ".jpg");
        this.readyRunnable.pictureSaver.activity.pictures.add(momentPicture);
        TrackRecorder trackRecorder1 = this.service;
        // A positive current POI id keeps the camera open for more shots; otherwise the activity
        // returns its pictures and closes.
        if (TrackRecorder.getCurrentPoiId() > 0) {
            this.readyRunnable.pictureSaver.activity.startPreview();
        } else {
            this.readyRunnable.pictureSaver.activity.finishWithResult();
            this.readyRunnable.pictureSaver.activity.finish();
        }
        // Reset on both paths so a new capture can begin.
        this.readyRunnable.pictureSaver.activity.focusing = false;
    }
}
