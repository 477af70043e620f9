/*
 * A submit tap closes the activity's modal editor through hideModalEditor, the counterpart of
 * showModalEditor.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.view.View;

final class TrackUploadSubmitClickListener implements View.OnClickListener {
    final TrackUploadActivity activity;

    TrackUploadSubmitClickListener(TrackUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideModalEditor();
    }
}
