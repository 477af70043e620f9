/*
 * Builds the upload package for one track on a background thread, then posts a TrackUploadStarter
 * to the UI thread with the package id. A working directory named after the id is emptied and
 * recreated under tempDir, filled with a track database plus the pictures and sound files named in
 * it, and zipped into id.zip inside the same directory.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.track_module.model.TrackInfo;
import hu.miraria.guideathand_nyitottbalaton.utils.FileUtils;
import hu.miraria.guideathand_nyitottbalaton.utils.ImageTransforms;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

// Build the track package
final class TrackPackageBuilder implements Runnable {
    private final GuideAtHandApplication app;
    private final Handler handler;
    private final int trackId;
    private final TrackRecorder trackStore;
    private final TrackInfo track;
    final TrackPackActivity activity;

    TrackPackageBuilder(TrackPackActivity activity, TrackInfo track, GuideAtHandApplication app, TrackRecorder trackStore, int trackId, Handler handler) {
        this.activity = activity;
        this.track = track;
        this.app = app;
        this.trackStore = trackStore;
        this.trackId = trackId;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The track's date string serves as the package id when present; otherwise a random
        // upper-case UUID is used, and it names both directory and zip.
        String activityUuid;

        if (track.getDate() != null)  {
            activityUuid = track.getDate();
        } else { // generate a new gid
            activityUuid = UUID.randomUUID().toString().toUpperCase();
        }

        // package activity
        try {
            // Example: tempDir "/t" and id "ABC" give the directory "/t/ABC" and the archive
            // "/t/ABC/ABC.zip".
            String path = app.getSettings().tempDir + "/" + activityUuid;

            // What an earlier packing of this track left (database, files, zip) is removed first.
            FileUtils.deleteRecursively(new File(path));
            (new File(path)).mkdirs();
            // The package database comes first because the picture and sound steps below read
            // their file names from it.
            SQLiteDatabase db1 = TrackPackActivity.createPackageDatabase(path + "/track.db", trackStore, trackId);

            // set up pictures
            Cursor cursor = db1.query("PoiPictures", new String[]{"filename"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String filename = cursor.getString(0);

                // Each picture is compressed on its own with 360; a failed picture is logged and
                // skipped, and the package goes on.
                try {
                    // resize picture
                    ImageTransforms.compressJpeg(app.getSettings().momentsDir + "/" + filename + ".jpg", path + "/" + filename + ".jpg", 360);
                } catch (Exception e) {
                    Log.e(this.getClass().getName(), "Cannot resize image for upload!", e);
                }
            }
            cursor.close();

            // copy sound
            cursor = db1.query("PoiContext", new String[]{"sound"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String filename = cursor.getString(0);
                // we check only if there is sound
                if (filename == null) continue;

                // A failed sound copy is not caught here, so it ends packing at the outer catch
                // and no zip is written.
                FileUtils.copyFile(app.getSettings().momentsDir + "/" + filename + ".3gp", path + "/" + filename + ".3gp");
            }
            cursor.close();


            db1.close();

            // compress the package directory
            String[] files = (new File(path)).list();

            // The file list was taken before this archive existed, so the zip does not include
            // itself.
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(path + "/" + activityUuid + ".zip"));
            // Entries take bare file names, so the archive is flat.
            for (String name : files) {
                out.putNextEntry(new ZipEntry(name));
                FileUtils.copyStreamClosing(new FileInputStream(path + "/" + name), out, false);
            }
            out.close();
        } catch (Exception e) {
            // Errors are only logged; the upload starter below is posted whether packing succeeded
            // or not.
            Log.e(TrackPackActivity.class.getName(), "Cannot create package!", e);
        }

        // Anything that updates the UI should be run in the main (UI) thread
        handler.post(new TrackUploadStarter(this, activityUuid, trackId));
    }
}
