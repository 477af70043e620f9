/*
 * Starts an autofocus-then-capture cycle when the take-photo button is pressed.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module.camera;

import android.view.View;

final class TakePhotoClickListener implements View.OnClickListener {
    final GHCameraActivity activity;

    TakePhotoClickListener(GHCameraActivity ghCameraActivity) {
        this.activity = ghCameraActivity;
    }

    @Override
    public final void onClick(View view) {
        // Taps are ignored with no open camera, while not previewing, or while a cycle is already
        // running; focusing is cleared again by the cancel or save listener.
        if (this.activity.camera != null && this.activity.previewing && !this.activity.focusing) {
            this.activity.focusing = true;
            this.activity.camera.autoFocus(new AutoFocusListener(this));
        }
    }
}
