/*
 * Resumes a track upload once the Facebook login finishes. The login click listener hands this
 * callback to the connect call together with the package uuid and track, and when the session
 * reports OPENED it calls the activity's startUpload with them.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import com.facebook.Session;
import com.facebook.SessionState;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.track_module.model.TrackInfo;

final class FacebookSessionCallback implements Session.StatusCallback {
    private final String uuid;
    private final GuideAtHandApplication app;
    private final TrackInfo track;

    final TrackUploadLoginClickListener owner;

    FacebookSessionCallback(TrackUploadLoginClickListener owner, GuideAtHandApplication app, String uuid, TrackInfo track) {
        this.owner = owner;
        this.app = app;
        this.uuid = uuid;
        this.track = track;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        // Any other state is ignored, as is the exception argument, so no upload starts for it.
        if (state == SessionState.OPENED)
            owner.activity.startUpload(app, uuid, track);
    }
}
