/*
 * Runs on the UI thread after packaging and opens the upload screen with the package uuid and
 * track id, the extras the login listener reads back. The pack activity then finishes, so it is
 * not left in the back stack.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.content.Intent;

// Continue to the upload screen
final class TrackUploadStarter implements Runnable {
    private final String uuid;
    private final int trackId;

    final TrackPackageBuilder packer;

    TrackUploadStarter(TrackPackageBuilder packer, String activityUuid, int trackId) {
        this.packer = packer;
        this.uuid = activityUuid;
        this.trackId = trackId;
    }

    @Override
    public void run() {
        Intent intentUpload = new Intent(packer.activity, TrackUploadActivity.class);
        intentUpload.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentUpload.putExtra("uuid", uuid);
        intentUpload.putExtra("track_id", trackId);
        packer.activity.startActivity(intentUpload);
        packer.activity.finish();
    }
}
