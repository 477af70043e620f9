/*
 * Gives the POI tests small readers over the device's top screen: typing a search, collecting a
 * list's row texts, reading a text view, the player's current sound and the last intent that left
 * the app. Each one reads device.top() when it is called, so it sees whatever screen the last tap
 * or link left on top.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.EditText;

import hu.miraria.guideathand_nyitottbalaton.AppTestCase;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;

/** The POI screens' tests: what the host does for a tap on a page link or a list row. */
public abstract class PoiTestCase extends AppTestCase {
	/** Types the text into the search box and presses Enter. */
	protected Activity search(String text) {
		EditText filter = (EditText) device.top().findViewById(R.poilist.filter);
		// Focus is set on the box and on the activity's shadow before the text goes in, so the box
		// is the focused view when Enter is dispatched to it.
		filter.requestFocus();
		shadowOf(device.top()).setCurrentFocus(filter);
		filter.setText(text);
		filter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// settle() lets the search finish and returns the activity then on top, which need not be
		// the one typed into.
		return device.settle();
	}

	/** The texts of the list's rows, one a row. */
	protected java.util.List<String> rows(int listId) {
		AdapterView<?> list = (AdapterView<?>) device.top().findViewById(listId);
		java.util.List<String> rows = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(host.Device.texts(list.getAdapter().getView(i, null, list)).trim().replaceAll("\\s*\\n\\s*", " | "));
		return rows;
	}

	/** The id of the sound that the app's player was last asked to play. */
	protected static String lastSound() throws ReflectiveOperationException {
		// mediaId is private in AudioPlayer, so it is read by reflection from the application's
		// AudioPlayer service; renaming that field makes getDeclaredField throw
		// NoSuchFieldException.
		java.lang.reflect.Field field = AudioPlayer.class.getDeclaredField("mediaId");
		field.setAccessible(true);
		return (String) field.get(GuideAtHandApplication.getInstance().getService(AudioPlayer.class));
	}

	/** The text of the text view on the screen. */
	protected String text(int id) {
		return ((android.widget.TextView) device.top().findViewById(id)).getText().toString();
	}

	/** The intent that last left the app. */
	protected android.content.Intent lastLeft() {
		// Takes the last entry, so something must have left the app before this is called.
		return device.leftApp.get(device.leftApp.size() - 1);
	}
}
