/*
 * SQLite-backed access to moments. It covers the Poi rows, their PoiContext text and sound, their
 * PoiPictures entries, and the picture, thumbnail and sound files under the settings' moments
 * directory. setDatabase must be called before any query, because every method uses the database
 * field directly. Reads go through toMoment, which turns one Poi row into a Moment and runs extra
 * queries for its track, picture count and context. Deletion removes files first, then rows, and
 * drops the owning track through TrackRecorder once its last moment is gone.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.Service;
import hu.miraria.guideathand_nyitottbalaton.moments_module.model.Moment;
import hu.miraria.guideathand_nyitottbalaton.moments_module.model.MomentPicture;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand_nyitottbalaton.track_module.TrackRecorder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * shutdown does nothing, so it neither closes nor clears the database handed in through
 * setDatabase.
 */
public class MomentStore implements Service {
    private GuideAtHandApplication application;
    private SQLiteDatabase database;

    public MomentStore(GuideAtHandApplication application) {
        this.application = application;
    }

    @Override
    public void shutdown() {
    }

    /**
     * Builds a PoiPictureManager for the given poi id that shares this store's database; width is
     * passed through as given.
     */
    public PoiPictureManager createPictureLoader(int poiId, int width) {
        return new PoiPictureManager(poiId, this.database, width);
    }

    /**
     * Returns null when no Poi row has the id. The cursor is closed before getContext runs its own
     * query.
     */
    public Moment getMoment(int momentId) {
        Moment moment = null;
        Cursor c = this.database.query("Poi", new String[]{"id", "createDate", "latitude", "longitude", "trackPoint_id"}, "id = ?", new String[]{Integer.toString(momentId)}, null, null, "createDate");

        if (c.moveToFirst()) {
            moment = toMoment(c);
            c.close();
            moment.setDescription(getContext(moment).description);
        } else {
            c.close();
        }

        return moment;
    }

    /**
     * Lists every Poi row ordered by createDate. Any exception is printed and the list built so
     * far is returned, so a failure gives a partial or empty list instead of an error.
     */
    public List<Moment> getAllMoments() {
        List<Moment> moments = new ArrayList();
        try {
            Cursor c = this.database.query("Poi", new String[]{"id", "createDate", "latitude", "longitude", "trackPoint_id"}, null, null, null, null, "createDate");
            while (c.moveToNext()) {
                moments.add(toMoment(c));
            }
            c.close();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return moments;
    }

    /**
     * Keeps only moments whose track point belongs to the given track, found through a subquery on
     * TrackPoint. There is no ORDER BY, so the rows come in whatever order SQLite returns.
     */
    public List<Moment> getMomentsByTrack(int trackId) {
        List<Moment> moments = new ArrayList<>();
        Cursor c = this.database.rawQuery("SELECT id, createDate, latitude, longitude, trackPoint_id FROM Poi WHERE trackPoint_id IN (SELECT id FROM TrackPoint WHERE track_id=?)", new String[]{Integer.toString(trackId)});

        while (c.moveToNext()) {
            moments.add(toMoment(c));
        }

        c.close();
        return moments;
    }

    /**
     * Maps the cursor's current row to a Moment, reading columns by name so the projection order
     * does not matter. Each call runs two or three more queries (track, picture count, context),
     * so loading n moments costs up to 3n extra queries.
     */
    private Moment toMoment(Cursor cursor) {
        Moment moment = new Moment();
        moment.setId(cursor.getInt(cursor.getColumnIndex("id")));
        moment.setCreateDate(cursor.getString(cursor.getColumnIndex("createDate")));
        moment.setCoordinate(new GAHGeoPoint(cursor.getDouble(cursor.getColumnIndex("latitude")), cursor.getDouble(cursor.getColumnIndex("longitude"))));
        moment.setTitle("");
        moment.setTrackPointId(cursor.getInt(cursor.getColumnIndex("trackPoint_id")));
        // A trackPoint_id of 0 counts as no track point, so the TrackPoint lookup is skipped. In
        // that case, or when no TrackPoint row matches, trackId keeps the Moment's default.
        if (moment.getTrackPointId() != 0) {
            Cursor c = this.database.query("TrackPoint", new String[]{"track_id"}, "id = ?", new String[]{Integer.toString(moment.getTrackPointId())}, null, null, null);
            if (c.moveToFirst()) {
                moment.setTrackId(c.getInt(0));
            }
            c.close();
        }
        // Only COUNT(*) is read here, so no picture rows are loaded.
        Cursor c = this.database.rawQuery("SELECT COUNT(*) FROM PoiPictures WHERE poi_id = ?", new String[]{Integer.toString(moment.getId())});
        if (c.moveToFirst()) {
            moment.setPictureNum(c.getInt(0));
        }
        c.close();

        MomentContext momentContext = getContext(moment);

        moment.setDescription(momentContext.description);
        moment.setSoundFileName(momentContext.sound);

        return moment;
    }

    public void setDatabase(SQLiteDatabase db) {
        this.database = db;
    }

    /**
     * Upsert: it updates first and inserts only when no PoiContext row matched. The insert puts an
     * empty language, and the current local time formatted as yyyy-MM-dd HH:mm:ss, into the title
     * column. If several rows share the poi_id, the update changes all of them.
     */
    public void saveDescription(Moment moment, String description) {
        ContentValues cv = new ContentValues(1);
        cv.put("description", description);
        if (this.database.update("PoiContext", cv, "poi_id = ?", new String[]{String.valueOf(moment.getId())}) == 0) {
            String createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            this.database.execSQL("INSERT INTO PoiContext (poi_id, language, title, description) VALUES (?, '', ?, ?)", new Object[]{Integer.valueOf(moment.getId()), createDate, description});
        }
    }

    /**
     * Same upsert as saveDescription, for the sound name and its length. Passing null and 0 clears
     * the sound while keeping the row and its description.
     */
    public void saveSound(Moment moment, String soundFilename, float soundLength) {
        ContentValues cv = new ContentValues(2);
        cv.put("sound", soundFilename);
        cv.put("soundLength", Float.valueOf(soundLength));
        if (this.database.update("PoiContext", cv, "poi_id = ?", new String[]{String.valueOf(moment.getId())}) == 0) {
            String createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            this.database.execSQL("INSERT INTO PoiContext (poi_id, language, title, sound, soundLength) VALUES (?, '', ?, ?, ?)", new Object[]{Integer.valueOf(moment.getId()), createDate, soundFilename, Float.valueOf(soundLength)});
        }
    }

    /**
     * Always returns a non-null MomentContext. Without a row its fields stay null and 0. If
     * several rows share the poi_id, only the first returned is used.
     */
    public MomentContext getContext(Moment moment) {
        MomentContext momentContext = new MomentContext(this);
        Cursor c = this.database.query("PoiContext", new String[]{"description", "sound", "soundLength"}, "poi_id = ?", new String[]{Integer.toString(moment.getId())}, null, null, null);
        if (c.moveToFirst()) {
            momentContext.description = c.getString(0);
            momentContext.sound = c.getString(1);
            momentContext.soundLength = c.getFloat(2);
        }
        c.close();
        return momentContext;
    }

    /**
     * Returns the moment's pictures in id order, appending .jpg to each stored file name. A
     * non-zero landscape column marks a landscape picture.
     */
    public List<MomentPicture> getPictures(Moment moment) {
        System.out.println("Moment ID:" + moment.getId());
        List<MomentPicture> pictures = new ArrayList();
        Cursor c = this.database.query("PoiPictures", new String[]{"filename", "id", "landscape"}, "poi_id = ?", new String[]{Integer.toString(moment.getId())}, null, null, "id");
        while (c.moveToNext()) {
            MomentPicture picture = new MomentPicture();
            picture.setId(c.getInt(1));
            picture.setFileName(String.valueOf(c.getString(0)) + ".jpg");
            picture.setLandscape(c.getInt(2) != 0);
            pictures.add(picture);
        }
        c.close();
        return pictures;
    }

    public int countMoments() {
        int num = 0;
        Cursor c = this.database.rawQuery("SELECT COUNT(*) FROM Poi", null);
        if (c.moveToFirst()) {
            num = c.getInt(0);
        }
        c.close();
        return num;
    }

    /**
     * Reads the picture list and the context before removing any rows, because the file names come
     * from those rows. Files are deleted first, then the PoiContext and Poi rows. Missing files
     * are skipped.
     */
    public void deleteMoment(Moment moment) {
        String baseDir = this.application.getSettings().momentsDir;
        for (MomentPicture picture : getPictures(moment)) {
            deletePicture(picture.getId());

            File image = new File(baseDir + "/" + picture.getFileName());
            if (image.exists()) {
                image.delete();
            }
        }
        // The thumbnail has no extension; for example, moment 7 maps to momentsDir/mt_7.
        File thumb = new File(this.application.getSettings().momentsDir + "/mt_" + moment.getId());
        if (thumb.exists()) {
            thumb.delete();
        }

        MomentContext momentContext = getContext(moment);
        // A null sound means nothing was recorded, so no .3gp file is looked up.
        if (momentContext.sound != null) {
            File sound = new File(baseDir + "/" + momentContext.sound + ".3gp");
            if (sound.exists()) {
                sound.delete();
            }
        }

        this.database.delete("PoiContext", "poi_id = ?", new String[]{Integer.toString(moment.getId())});
        this.database.delete("Poi", "id = ?", new String[]{Integer.toString(moment.getId())});

        // remove the track when its last moment is gone
        Cursor c = this.database.rawQuery("SELECT COUNT(*) FROM Poi WHERE trackPoint_id IN (SELECT id FROM TrackPoint WHERE track_id = ?)", new String[]{Integer.toString(moment.getTrackId())});
        // The Poi row is already gone, so the count covers only the track's other moments. For
        // example, a track with moments 3 and 5 still counts 1 after 5 is deleted and is kept;
        // deleting 3 then gives 0 and removes the track.
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        if (count == 0) {
            this.application.getService(TrackRecorder.class).deleteTrackAndPoints(moment.getTrackId());
        }
    }

    /**
     * Removes only the PoiPictures row. The image file is left to the caller, as deleteMoment
     * does.
     */
    public void deletePicture(int id) {
        this.database.delete("PoiPictures", "id = ?", new String[]{Integer.toString(id)});
    }

    /**
     * Takes the highest Poi id and loads it through getMoment, which returns null when that id has
     * no row.
     */
    public Moment getLastMoment() {
        Moment moment = null;
        Cursor c = this.database.rawQuery("SELECT MAX(id) FROM Poi", null);
        if (c.moveToFirst()) {
            moment = getMoment(c.getInt(0));
        }
        c.close();
        return moment;
    }

    /**
     * A moment is empty when its description is null or empty, it has no sound name, and it has no
     * PoiPictures rows. The picture query runs only when the first two checks hold.
     */
    public boolean isEmpty(Moment moment) {
        return (moment.getDescription() == null || moment.getDescription().equals("")) && moment.getSoundFileName() == null && getPictures(moment).size() == 0;
    }

    /**
     * Deletes each empty moment. Each deletion may also remove its track when no moments remain on
     * it.
     */
    public void deleteEmptyMoments() {
        for (Moment moment : getAllMoments()) {
            if (isEmpty(moment)) {
                deleteMoment(moment);
            }
        }
    }
}
