package hu.miraria.guideathand_nyitottbalaton.poi_module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;

import hu.miraria.guideathand_nyitottbalaton.AppTestCase;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;

/** The POI screens' tests: what the host does for a tap on a page link or a list row. */
public abstract class PoiTestCase extends AppTestCase {
	/** As AppTestCase's, but waits while the first-run download goes on (settle sees no change on the screen then). */
	@Override
	protected Activity toMainScreen() {
		device.launch();
		device.tap(R.select_language.place1);
		for (int i = 0; i < 60 && device.top().findViewById(R.first_run.start_main) == null; i++)
			device.settle();
		return device.tap(R.first_run.start_main);
	}

	/** A tap on a page link: the page's WebViewClient gets the link's URL, as the WebView would give it. */
	protected Activity link(String url) {
		WebView web = find(device.top().getWindow().getDecorView(), WebView.class);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		return device.settle();
	}

	/** A tap on the list row that shows the text. */
	protected Activity row(int listId, String text) {
		AdapterView<?> list = (AdapterView<?>) device.top().findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (host.Device.texts(v).contains(text)) {
				list.performItemClick(v, i, list.getAdapter().getItemId(i));
				return device.settle();
			}
		}
		throw new AssertionError("no row " + text + " in " + screen());
	}

	/** Types the text into the search box and presses Enter. */
	protected Activity search(String text) {
		EditText filter = (EditText) device.top().findViewById(R.poilist.filter);
		filter.requestFocus();
		shadowOf(device.top()).setCurrentFocus(filter);
		filter.setText(text);
		filter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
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

	/** The drawable resource that the image view shows. */
	static int image(View view) {
		return shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/** The id of the sound that the app's player was last asked to play. */
	protected static String lastSound() throws ReflectiveOperationException {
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
		return device.leftApp.get(device.leftApp.size() - 1);
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return (T) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
