/*
 * Turns the captured JPEG bytes into a file of at most about 960 pixels in the moments directory,
 * named with a random upper-case UUID. Large pictures are subsampled while decoding. The bitmap is
 * then resized and rotated 90 degrees unless the device was rotated at capture time. After that
 * the progress indicator is hidden and PreviewReadyRunnable is posted to switch to the save/cancel
 * controls.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module.camera;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;
import hu.miraria.guideathand_nyitottbalaton.utils.BitmapLoader;
import hu.miraria.guideathand_nyitottbalaton.utils.ImageTransforms;

import java.io.FileOutputStream;
import java.util.UUID;

final class PictureSaver implements Camera.PictureCallback {
    final GHCameraActivity activity;

    PictureSaver(GHCameraActivity ghCameraActivity) {
        this.activity = ghCameraActivity;
    }

    @Override
    public final void onPictureTaken(byte[] data, Camera camera) {
        // The name carries no extension; ".jpg" is added here for the path and again in
        // SaveClickListener.
        String fileName = UUID.randomUUID().toString().toUpperCase();
        String fullPath = this.activity.app.getSettings().momentsDir + "/" + fileName + ".jpg";
        try {
            Size pictureSize = camera.getParameters().getPictureSize();
            // Integer division: a width of 2592 gives 2, so decoding halves each side to 1296.
            // Widths below 1920 give 0 or 1, and the picture is decoded at full size.
            long scale = pictureSize.width / 960;
            Bitmap bitmap;
            if (scale > 1) {
                Options options = new Options();
                options.inSampleSize = (int) scale;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } else {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            // When the device was not turned away from its reference orientation, the image is
            // rotated 90 degrees; otherwise it is only resized.
            if (!this.activity.rotated) {
                try {
                    Bitmap resized = ImageTransforms.resizeAndRotate(bitmap, 960, false, 90.0f);
                    FileOutputStream fileOutputStream= new FileOutputStream(fullPath);
                    // Stored as JPEG at quality 75.
                    resized.compress(CompressFormat.JPEG, 75, fileOutputStream);
                    fileOutputStream.close();
                    BitmapLoader.recycle(resized);
                    BitmapLoader.recycle(bitmap);
                } catch (Exception e) {
                    // A failure here is logged, and the flow still goes on to the review controls
                    // even though no file may exist.
                    AppLogger.logUncaught("cannot rotate bitmap", e);
                }
            } else {
                try {
                    Bitmap resized = ImageTransforms.resizeAndRotate(bitmap, 960, false, 0.0f);
                    FileOutputStream fileOutputStream= new FileOutputStream(fullPath);
                    resized.compress(CompressFormat.JPEG, 75, fileOutputStream);
                    fileOutputStream.close();
                    BitmapLoader.recycle(resized);
                    BitmapLoader.recycle(bitmap);
                } catch (Exception e) {
                    AppLogger.logUncaught("cannot resize bitmap", e);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Hidden on every path, including after a failed save.
        this.activity.findViewById(R.camera.progress_indicator).setVisibility(View.GONE);
        // Posted through the activity's handler so the control switch runs as a separate step on
        // that handler's thread.
        this.activity.handler.post(new PreviewReadyRunnable(this, fileName));
    }
}
