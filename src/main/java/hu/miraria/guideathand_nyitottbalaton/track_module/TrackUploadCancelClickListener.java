/*
 * Cancel on the upload screen: the application's clearTemp is called first, then the upload
 * activity finishes.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;

final class TrackUploadCancelClickListener implements View.OnClickListener {
    private final GuideAtHandApplication app;
    final TrackUploadActivity activity;

    TrackUploadCancelClickListener(TrackUploadActivity activity, GuideAtHandApplication app) {
        this.activity = activity;
        this.app = app;
    }

    @Override
    public void onClick(View v) {
        app.clearTemp();
        activity.finish();
    }
}
