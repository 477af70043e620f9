/*
 * After autofocus ends, the progress indicator is shown and a picture is taken, with the JPEG
 * result handed to a PictureSaver.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module.camera;

import android.hardware.Camera;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;

final class AutoFocusListener implements Camera.AutoFocusCallback {
    final TakePhotoClickListener takePhotoListener;

    AutoFocusListener(TakePhotoClickListener takePhotoClickListener) {
        this.takePhotoListener = takePhotoClickListener;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        GHCameraActivity activity = this.takePhotoListener.activity;
        activity.findViewById(R.camera.progress_indicator).setVisibility(View.VISIBLE);
        System.gc();
        // The picture is taken whether or not focusing succeeded; the shutter and raw callbacks
        // are null, so only the JPEG data reaches PictureSaver.
        activity.camera.takePicture(null, null, new PictureSaver(activity));
    }
}
