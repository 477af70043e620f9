/*
 * Leaves the camera screen, handing back the pictures saved so far.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module.camera;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {
    final GHCameraActivity activity;

    ExitClickListener(GHCameraActivity ghCameraActivity) {
        this.activity = ghCameraActivity;
    }

    @Override
    public final void onClick(View view) {
        // The result must be set before finish() so the caller receives it.
        this.activity.finishWithResult();
        this.activity.finish();
    }
}
