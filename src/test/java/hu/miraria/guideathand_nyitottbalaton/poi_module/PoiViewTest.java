package hu.miraria.guideathand_nyitottbalaton.poi_module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import hu.miraria.guideathand_nyitottbalaton.BrowserActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;

/** A place's view from the main page's link, with all its parts; a walk's sight without the tour licence. */
public class PoiViewTest extends PoiTestCase {
	@Test
	public void poiView() throws Exception {
		toMainScreen();
		link("guideathand://goto_poi?id=1001");
		assertEquals("TIHANY ABBEY", text(R.poiview.title));
		assertEquals("The Benedictine abbey above the lake, founded in 1055.\n\nTihany, I. András tér 1.\n+36 87 538 200\n"
				+ "http://tihany.example/\ninfo@tihany.example", text(R.poiview.content));
		assertEquals("16 km", text(R.poiview.distance));
		// its own voice plays in the audio bar; its linked event is listed under its category's group title
		assertEquals("5101", lastSound());
		assertEquals(View.VISIBLE, device.top().findViewById(R.audio_control.container).getVisibility());
		assertTrue(screen().contains("Concerts here\n  Organ concert in the abbey\n  January 1. 19:00 - 20:00"));

		// the gallery: a picture, and a video that goes to the device's player
		AdapterView<?> gallery = (AdapterView<?>) device.top().findViewById(R.slider.gallery);
		assertEquals(2, gallery.getAdapter().getCount());
		gallery.performItemClick(gallery.getAdapter().getView(1, null, gallery), 1, 1);
		device.settle();
		assertEquals("video/mp4", lastLeft().getType());
		assertTrue(lastLeft().getData().getPath().endsWith("/content/abbey.mp4"));

		// a tap on the text opens the contacts: call, e-mail, web page
		device.tap(R.poiview.content);
		assertEquals(View.VISIBLE, device.top().findViewById(R.extra_poiview.menu).getVisibility());
		device.tap(R.extra_poiview.phone_call);
		assertEquals("tel:+3687538200", lastLeft().getDataString());
		// a device starts the call only for an app that asks for the permission
		assertTrue(java.util.Arrays.asList(RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
				device.top().getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions)
				.contains(android.Manifest.permission.CALL_PHONE));
		device.tap(R.extra_poiview.email);
		assertArrayEquals(new String[] {"info@tihany.example"}, lastLeft().getStringArrayExtra(Intent.EXTRA_EMAIL));
		device.tap(R.extra_poiview.web);
		assertEquals("http://tihany.example/", device.top().getIntent().getStringExtra("url"));
		// a page outside the app does not get the app's local store
		assertNull(shadowOf(find(device.top().getWindow().getDecorView(), WebView.class)).getJavascriptInterface("ghLocalStore"));
		device.back();
		// the "more" page, navigation, favourite, an extra voice
		device.tap(R.poiview.more);
		assertEquals("http://tihany.example/abbey.html", device.top().getIntent().getStringExtra("url"));
		device.back();
		device.tap(R.poiview.navigate);
		device.tapDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(lastLeft().getDataString().startsWith("http://maps.google.com/"));
		device.tap(R.share_panel.favorite_button);
		assertEquals(R.drawable.favorite_on, image(device.top().findViewById(R.share_panel.favorite_button)));
		device.tap(((ViewGroup) device.top().findViewById(R.poiview.other_container)).getChildAt(1));
		assertEquals("5102", lastSound());

		// no rating yet; a review written on the portal's page comes back, and the view shows its stars
		assertEquals("(0)", text(R.poiview.rate_num));
		device.tap(R.poiview.rate);
		assertTrue(device.top() instanceof BrowserActivity);
		assertTrue(page().startsWith("http://poiportal.example/write_review.html?id=1001&lang=en&rowid=0&scheme=guideathand"));
		link(review("rowid=0&rating=4&text=Lovely"));
		assertEquals("(1)", text(R.poiview.rate_num));
		assertEquals(R.drawable.fullstar, image(device.top().findViewById(R.poiview.star4)));
		assertEquals(R.drawable.star, image(device.top().findViewById(R.poiview.star5)));
		// the next review replaces the saved one; an empty one is refused with the portal's message
		device.tap(R.poiview.rate);
		assertTrue(page().contains("&rowid=1&"));
		link(review("rowid=1&rating=2&text="));
		assertTrue(dialogs().contains("Please write your review."));

		// turned on its side, the view is the gallery with the captions
		device.back();
		RuntimeEnvironment.setQualifiers("+land");
		link("guideathand://goto_poi?id=1001");
		assertEquals(null, device.top().findViewById(R.poiview.title));
		assertEquals("Tihany Abbey | Tihany Abbey (video)", host.Device.texts(device.top().findViewById(R.slider.gallery)).trim()
				.replaceAll("\\s*\n\\s*", " | "));
		device.back();
		RuntimeEnvironment.setQualifiers("+port");

		// a walk's sight: with no tour licence there is no audio bar, and its voices are listed but not played
		link("guideathand://goto_places");
		row(R.poi_category_list.category_list, "Sights");
		row(R.poi_category_list.category_list, "Echo Hill");
		assertEquals(View.GONE, device.top().findViewById(R.audio_control.container).getVisibility());
		ViewGroup voices = (ViewGroup) device.top().findViewById(R.poiview.other_container);
		assertEquals(2, voices.getChildCount());
		assertFalse(voices.getChildAt(1).hasOnClickListeners());
		// the sight on the map
		device.tap(R.poiview.map);
		assertTrue(device.top() instanceof GAHMapActivity);
		assertEquals("one_poi", device.top().getIntent().getStringExtra("mode"));
		assertEquals(1014, ((POI) device.top().getIntent().getSerializableExtra("poi")).getId());
	}

	/** The portal's form sent as the page would send it: where the portal sends the page then. */
	private static String review(String fields) throws java.io.IOException {
		HttpURLConnection form = (HttpURLConnection) new URL("http://poiportal.example/submit_review?id=1001&lang=en"
				+ "&scheme=guideathand&" + fields).openConnection();
		form.setInstanceFollowRedirects(false);
		return form.getHeaderField("Location");
	}

	/** The dialogs on the screen (the review's answer comes before the screen's loading dialog). */
	private static String dialogs() {
		StringBuilder texts = new StringBuilder();
		for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				texts.append(host.Device.describe(dialog));
		return texts.toString();
	}
}
