/*
 * Records a track with one photo moment that also has a sound, then opens the upload screen, which
 * builds a package folder under the settings' tempDir named by the intent's "uuid". The test
 * checks the package's files and database, and that both cancel and a finished upload empty
 * tempDir. It also checks that a refused account shows the uploader's message, and that a
 * successful upload stores the URL and serves a page with the comment, the music and the sound.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.LinearLayout;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.moments_module.MomentsTestCase;

import java.io.File;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;

/** Uploading a track: the package, the upload screen, cancel, an error answer, the upload and its URL. */
public class TrackUploadTest extends MomentsTestCase {
	/**
	 * The settings' temporary folder, where each upload package lives in a subfolder named by its
	 * uuid.
	 */
	private File temp() {
		return new File(GuideAtHandApplication.getInstance().getSettings().tempDir);
	}

	/** From the main screen: the track's screen, Upload, the package is built, the upload screen. */
	private void toUploadScreen() {
		device.tap(R.menu.moments_button);
		row(R.tracks.track_list, 0);
		device.tap(R.track.upload);
		assertEquals("TrackUploadActivity", device.top().getClass().getSimpleName());
	}

	@Test
	public void packageCancelErrorAndUpload() throws Exception {
		toMainScreen();
		link("guideathand://goto_explore");
		photoMoment();
		device.tap(R.audio_control.play_pause);
		// Two taps on the audio control; the .3gp file expected in the package shows that they
		// left the moment a sound.
		device.tap(R.audio_control.play_pause);
		device.tap(R.createpoi.savebutton);
		device.back();
		((EditText) device.top().findViewById(R.track_popup.title)).setText("Lake walk");
		device.tap(R.track_popup.save);
		// The picture and sound names are read from the database so the package's file names can
		// be predicted: name.jpg and name.3gp beside uuid.zip and track.db.
		String picture = rows("SELECT filename FROM PoiPictures").trim();
		String sound = rows("SELECT sound FROM PoiContext").trim();

		toUploadScreen();
		String uuid = device.top().getIntent().getStringExtra("uuid");
		File pack = new File(temp(), uuid);
		String[] files = pack.list();
		// Both arrays are sorted, so the comparison does not depend on the order File.list
		// returns.
		Arrays.sort(files);
		String[] expected = { picture + ".jpg", sound + ".3gp", uuid + ".zip", "track.db" };
		Arrays.sort(expected);
		assertEquals(Arrays.toString(expected), Arrays.toString(files));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(pack, "track.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		android.database.Cursor c = db.rawQuery("SELECT (SELECT COUNT(*) FROM Track), (SELECT title FROM TrackContext), "
				+ "(SELECT COUNT(*) FROM Poi), (SELECT COUNT(*) FROM PoiPictures)", null);
		c.moveToFirst();
		// One track, its title, one moment and one picture: the package holds this track alone.
		assertEquals("1|Lake walk|1|1", c.getInt(0) + "|" + c.getString(1) + "|" + c.getInt(2) + "|" + c.getInt(3));
		c.close();
		db.close();
		assertTrue(screen(), screen().contains("Lake walk") && screen().contains("1 moments"));

		device.tap(R.track_upload.cancel);
		assertEquals("TrackActivity", device.top().getClass().getSimpleName());
		assertEquals(0, temp().list().length);

		// An account that the uploader refuses: its answer's message.
		device.tap(R.track.upload);
		device.tap(R.track_upload.upload_button);
		signInFacebook("", "Nobody", null);
		assertTrue(dialog(), dialog().contains("The upload failed: please log in to Facebook again."));
		device.tapDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("TrackActivity", device.top().getClass().getSimpleName());

		// Logged out (More, social accounts), then the upload: hidden, a comment, music.
		device.back();
		device.back();
		device.tap(R.menu.more_button);
		link("guideathand://goto_socialprofiles");
		device.tap(R.social_connections.facebook_button);
		device.back();
		toUploadScreen();
		device.top().findViewById(R.track_upload.not_listed_button).performClick();
		device.settle();
		assertTrue(screen(), screen().contains("Only people with the link can see it."));
		device.tap(R.track_upload.comment);
		((EditText) device.top().findViewById(R.track_upload.modal_editor)).setText("Nice walk");
		device.tap(R.track_upload.done_button);
		device.tap(R.track_upload.music_button);
		LinearLayout musics = (LinearLayout) device.top().findViewById(R.track_upload.music_popup);
		// Three music choices; child 1 is the one whose "music calm" the published page shows
		// later.
		assertEquals(3, musics.getChildCount());
		device.tap(musics.getChildAt(1).findViewById(R.music_item.title));
		// Read again because this upload screen built a new package with its own uuid, and the
		// stored zipFileName and URL both use it.
		uuid = device.top().getIntent().getStringExtra("uuid");
		device.tap(R.track_upload.upload_button);
		signInFacebook("1001", "Anna Kovacs", "anna@example.org");

		assertEquals("TrackActivity", device.top().getClass().getSimpleName());
		assertTrue(screen(), screen().contains("Share it"));
		String url = "http://moments.tracks.example/track/" + uuid;
		// The URL, the zip's uuid and the comment end up on the Track row; the URL is the track
		// path followed by the uuid.
		assertEquals(url + "|" + uuid + "|Nice walk\n", rows("SELECT url, zipFileName, comment FROM Track"));
		assertEquals(0, temp().list().length);
		// Fetches the published page itself; InputStream.readAllBytes needs Java 9 or later.
		String page = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
		assertTrue(page, page.contains("Nice walk") && page.contains("music calm") && page.contains(sound + ".3gp"));
	}
}
