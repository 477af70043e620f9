/*
 * Fills the recorder's own database with two complete tracks, each with a point, a moment, the
 * moment's text and a picture. It then builds the upload package for track 2 into a temporary file
 * and reads every table back. The rows helper flattens each query so that a whole table compares
 * as one string.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The upload package's database holds the one track with its points and moments, nothing of the others. */
@RunWith(RobolectricTestRunner.class)
public class TrackPackageTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Joins a row's columns with "|" and ends each row with ";". A NULL column comes back from
	 * getString as null, and StringBuilder writes it as "null", which is why the expected endDate
	 * reads null.
	 */
	private static String rows(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++)
				sb.append(i == 0 ? "" : "|").append(c.getString(i));
			sb.append(';');
		}
		c.close();
		return sb.toString();
	}

	@Test
	public void packageHoldsOneTrack() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TrackRecorder recorder = GuideAtHandApplication.getInstance().getService(TrackRecorder.class);
		SQLiteDatabase db = recorder.getDatabase();
		// Each id is derived from t. For t = 2 the rows are track 2, point 12, moment 22 on point
		// 12, sound S2 and picture P2. Track 1 uses 1, 11, 21, S1 and P1, so any leak of track 1
		// into the package would show up as those values.
		for (int t = 1; t <= 2; t++) {
			db.execSQL("INSERT INTO Track (id, tour_id, startDate, endDate, language, open) VALUES (?, 7, '2024-05-0" + t + " 10:00:00', NULL, 'en', 0)", new Object[] { t });
			db.execSQL("INSERT INTO TrackContext (track_id, language, title) VALUES (?, '', ?)", new Object[] { t, "Walk " + t });
			db.execSQL("INSERT INTO TrackPoint (id, track_id, latitude, longitude, createDate) VALUES (?, ?, 46.9, 17.9, datetime())", new Object[] { 10 + t, t });
			db.execSQL("INSERT INTO Poi (id, latitude, longitude, radius, category, navi_id, trackPoint_id, createDate) VALUES (?, 46.9, 17.9, 40, 1, '', ?, datetime())", new Object[] { 20 + t, 10 + t });
			db.execSQL("INSERT INTO PoiContext (poi_id, language, title, description, sound, soundLength) VALUES (?, '', 'now', ?, 'S" + t + "', 2.5)", new Object[] { 20 + t, "Note " + t });
			db.execSQL("INSERT INTO PoiPictures (poi_id, filename, caption, landscape) VALUES (?, 'P" + t + "', '', 1)", new Object[] { 20 + t });
		}

		// The last argument, 2, picks the track. The package file is new inside the rule's folder,
		// which JUnit removes after the test.
		SQLiteDatabase pack = TrackPackActivity.createPackageDatabase(new File(folder.getRoot(), "track.db").getPath(), recorder, 2);
		assertEquals("2|7|2024-05-02 10:00:00|null|en;", rows(pack, "SELECT id, tour_id, startDate, endDate, language FROM Track"));
		assertEquals("Walk 2;", rows(pack, "SELECT title FROM TrackContext"));
		assertEquals("12|2;", rows(pack, "SELECT id, track_id FROM TrackPoint"));
		assertEquals("22|12|40;", rows(pack, "SELECT id, trackPoint_id, radius FROM Poi"));
		assertEquals("22|Note 2|S2|2.5;", rows(pack, "SELECT poi_id, description, sound, soundLength FROM PoiContext"));
		assertEquals("22|P2|1;", rows(pack, "SELECT poi_id, filename, landscape FROM PoiPictures"));
		pack.close();
	}
}
