/*
 * Discards the picture just taken by going back to the live preview and clearing the focusing
 * flag.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module.camera;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final PreviewReadyRunnable readyRunnable;

    CancelClickListener(PreviewReadyRunnable previewReadyRunnable) {
        this.readyRunnable = previewReadyRunnable;
    }

    @Override
    public final void onClick(View view) {
        this.readyRunnable.pictureSaver.activity.startPreview();
        // Clearing focusing lets TakePhotoClickListener accept the next shot.
        this.readyRunnable.pictureSaver.activity.focusing = false;
    }
}
