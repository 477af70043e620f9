/*
 * MediaRecorder info callback that ends the recording through the activity when the recorder
 * reports reaching one of its limits.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.media.MediaRecorder;

final class RecorderInfoListener implements MediaRecorder.OnInfoListener {
    final CreatePoiActivity activity;

    RecorderInfoListener(CreatePoiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        switch (what) {
            // maximum duration or maximum file size reached
            case 800:
            case 801:
                this.activity.stopRecording();
                return;
            // Any other info code leaves the recording running.
            default:
                return;
        }
    }
}
