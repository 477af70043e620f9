/*
 * Starts the upload after making sure a Facebook user is known. When ShareHelper has no user name,
 * it connects to Facebook and lets FacebookSessionCallback start the upload once the session
 * opens; otherwise it uploads at once, and both paths pass the same application, package uuid and
 * track.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.track_module.model.TrackInfo;
import hu.miraria.guideathand_nyitottbalaton.utils.ShareHelper;

final class TrackUploadLoginClickListener implements View.OnClickListener {
    private final TrackInfo track;
    private final GuideAtHandApplication app;

    final TrackUploadActivity activity;

    TrackUploadLoginClickListener(TrackUploadActivity activity, GuideAtHandApplication app, TrackInfo track) {
        this.activity = activity;
        this.app = app;
        this.track = track;
    }

    @Override
    public void onClick(View v) {
        // Reuse the package built before, identified by its uuid
        String uuid = activity.getIntent().getExtras().getString("uuid");

        if (ShareHelper.getMeName() == null)
            ShareHelper.connectFacebook(activity, new FacebookSessionCallback(this, app, uuid, track));
        else activity.startUpload(app, uuid, track);
    }
}
