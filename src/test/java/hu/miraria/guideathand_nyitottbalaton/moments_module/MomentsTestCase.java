/*
 * Shared steps for the moment and track tests, built on ShareTestCase's device and links, with the
 * camera and microphone shadowed. A walk keeps its own latitude, starting at 46.9, and each walk()
 * waits past the recorder's interval before giving a GPS fix further north. Each helper expects
 * the screen the previous one left: photoButton opens the camera from the recording map, shoot
 * saves one shot there, note edits on the moment's screen, and track() runs a whole walk and saves
 * it. rows() reads the TrackRecorder database, so tests compare query results as plain text.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import host.DeviceCamera;
import host.DeviceMicrophone;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.share_module.ShareTestCase;
import hu.miraria.guideathand_nyitottbalaton.track_module.TrackRecorder;

import java.io.File;
import java.time.Duration;

import org.robolectric.annotation.Config;

/** The user's part of the moments and tracks: walking with the map open, the camera, the microphone. */
@Config(shadows = { DeviceCamera.class, DeviceMicrophone.class })
public abstract class MomentsTestCase extends ShareTestCase {
	/** Where the walk is: a fix moves it north by the metres given. */
	protected double latitude = 46.9;

	/** The map from the main page's link: it starts a track at once. */
	protected Activity toMap() {
		toMainScreen();
		return link("guideathand://goto_explore");
	}

	/** A GPS fix after walking north (more than 3 s after the last one, as the recorder takes one in 3 s). */
	protected void walk(double metres, float accuracy) throws InterruptedException {
		// Real time passes for the recorder, then 6 s of main-looper work runs, so the fix counts
		// as a new one.
		Thread.sleep(3000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// About 111200 m make a degree of latitude, so 60 m adds about 0.00054 degrees.
		latitude += metres / 111200;
		// Longitude stays at 17.9, so the walk goes straight north.
		gps(latitude, 17.9, accuracy);
		device.settle();
	}

	/** Taps the view when it is shown; a hidden tooltip or panel is left alone. */
	protected void tapIfShown(int id) {
		View v = device.top().findViewById(id);
		if (v != null && v.isShown())
			device.tap(v);
	}

	/** On the recording map: the photo button opens the camera; Back (no shot) leaves the new moment's screen. */
	protected Activity photoButton() {
		device.tap(R.track_panel.photo);
		tapIfShown(R.tooltip.close_button);
		// The camera screen's surfaces are shown before settling, since a shot needs them.
		DeviceCamera.showSurfaces(device.top());
		return device.settle();
	}

	/** The camera: a shot, saved. */
	protected void shoot() {
		device.tap(R.camera.camera_take_photo);
		device.tap(R.camera.camera_save);
	}

	/** On the recording map, 60 m into the walk: a moment with one shot, on the moment's screen. */
	protected void photoMoment() throws InterruptedException {
		walk(0, 10);
		walk(60, 10);
		photoButton();
		shoot();
		// Back after the shot leaves the camera for the moment's screen, where note() and the
		// audio control are reached.
		device.back();
	}

	/** On the moment's screen: the note written in its editor. */
	protected void note(String text) {
		device.tap(R.createpoi.noteview);
		((EditText) device.top().findViewById(R.createpoi.modal_editor)).setText(text);
		// The header's context button closes the editor and keeps the text.
		device.tap(R.header.context_button);
	}

	/** On the recording map: a moment with a note, saved; back on the map. */
	protected void moment(String text) {
		photoButton();
		// Back with no shot leaves the camera for the moment's screen.
		device.back();
		note(text);
		device.tap(R.createpoi.savebutton);
	}

	/** From the main page: the map, a walk with one moment per note, then Back and Save with the title. */
	protected void track(String title, String... notes) throws InterruptedException {
		link("guideathand://goto_explore");
		walk(0, 10);
		for (String note : notes) {
			walk(60, 10);
			moment(note);
		}
		// Back on the recording map brings up the track popup, where the title is set.
		device.back();
		((EditText) device.top().findViewById(R.track_popup.title)).setText(title);
		device.tap(R.track_popup.save);
	}

	/** A tap on the list's row. */
	protected Activity row(int listId, int position) {
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) device.top().findViewById(listId);
		// Uses the adapter's own row view and id, so the list's click listener runs as on a real
		// tap; settle returns the screen then on top.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		return device.settle();
	}

	/** On the map: the track panel's button (the panel opens or closes). */
	protected void trackPanel(int button) {
		// Opens the panel, and closes its first-use tooltip when it is shown, before the button is
		// tapped.
		device.tap(R.track_panel.track_follow);
		tapIfShown(R.tooltip.close_button);
		device.tap(button);
	}

	/** The moment's box in a list of moments grouped by day (its index counted over all the days). */
	protected View box(int listId, int index) {
		android.widget.ListView list = (android.widget.ListView) device.top().findViewById(listId);
		for (int day = 0; day < list.getAdapter().getCount(); day++) {
			// two boxes a line
			android.view.ViewGroup lines = (android.view.ViewGroup) list.getAdapter().getView(day, null, list)
					.findViewById(R.moment_group_item.boxes);
			for (int i = 0; i < lines.getChildCount(); i++) {
				android.view.ViewGroup line = (android.view.ViewGroup) lines.getChildAt(i);
				// index counts boxes over all lines and days: with lines of 2 and 1 boxes, index 2
				// skips the first line and returns the second line's first box.
				if (index < line.getChildCount())
					return line.getChildAt(index);
				index -= line.getChildCount();
			}
		}
		throw new AssertionError("no such moment in " + screen());
	}

	/** The rows the query finds, one a line, columns separated by '|'. */
	protected static String rows(String sql, String... args) {
		// Each column goes through getString, so a NULL column is appended as the text "null"; a
		// query with no rows gives "".
		Cursor c = GuideAtHandApplication.getInstance().getService(TrackRecorder.class).getDatabase().rawQuery(sql, args);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++)
				sb.append(i == 0 ? "" : "|").append(c.getString(i));
			sb.append('\n');
		}
		// The cursor is closed before the text is returned.
		c.close();
		return sb.toString();
	}

	protected static File momentsDir() {
		return new File(GuideAtHandApplication.getInstance().getSettings().momentsDir);
	}

	protected String dialog() {
		// Returns an empty string when no dialog is open, so contains checks fail instead of
		// throwing.
		return device.dialog() == null ? "" : host.Device.describe(device.dialog());
	}
}
