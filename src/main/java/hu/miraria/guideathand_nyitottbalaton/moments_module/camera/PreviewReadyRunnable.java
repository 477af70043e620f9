/*
 * Switches the camera screen from live capture to review. Save and cancel are each given a fresh
 * listener bound to the file name of the picture just taken.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module.camera;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.track_module.TrackRecorder;

final class PreviewReadyRunnable implements Runnable {
    final PictureSaver pictureSaver;
    private final String fileName;

    PreviewReadyRunnable(PictureSaver pictureSaver, String fileName) {
        this.pictureSaver = pictureSaver;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        // TrackRecorder is looked up from the application and handed to the save listener.
        TrackRecorder service = this.pictureSaver.activity.app.getService(TrackRecorder.class);
        this.pictureSaver.activity.setControlsVisible(false);
        // The listeners are replaced for every picture, so save always refers to the latest file
        // name.
        this.pictureSaver.activity.findViewById(R.camera.camera_save).setOnClickListener(new SaveClickListener(this, service, this.fileName));
        this.pictureSaver.activity.findViewById(R.camera.camera_cancel).setOnClickListener(new CancelClickListener(this));
    }
}
