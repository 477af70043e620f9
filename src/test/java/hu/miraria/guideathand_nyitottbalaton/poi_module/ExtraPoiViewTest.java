/*
 * Follows two paths to a list of related places: from a beach's view to its nearby beaches, and
 * from an event's view to the places it links. others reads the container of related places as one
 * string, with each line of text joined by " | ". A single check therefore covers titles,
 * descriptions and distances in order. The back presses undo every screen that was opened, so the
 * second path starts from the main screen.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;

import hu.miraria.guideathand_nyitottbalaton.R;

/** From a place's view: its nearby places of the category (ExtraPOIViewActivity); from a linked event: its places (MorePOIActivity). */
public class ExtraPoiViewTest extends PoiTestCase {
	@Test
	public void nearbyAndMorePois() {
		toMainScreen();
		link("guideathand://goto_places");
		row(R.poi_category_list.category_list, "Beaches");
		row(R.poi_category_list.category_list, "Tihany Beach");
		assertEquals("Nearby beaches", text(R.extra_poiview.more_text));
		device.tap(R.extra_poiview.more_text);
		assertTrue(device.top() instanceof ExtraPOIViewActivity);
		assertEquals("TIHANY BEACH", text(R.extra_poiview.title));
		assertEquals("15 km", text(R.extra_poiview.distance));
		assertEquals("SAJKOD BEACH | A quiet beach on the north shore of the peninsula. | 17 km | "
				+ "PLATÁN BEACH | A shady beach with plane trees. | 21 km", others());
		// a nearby place is shown in its place
		device.tap(((ViewGroup) device.top().findViewById(R.extra_poiview.other_container)).getChildAt(1));
		assertEquals("PLATÁN BEACH", text(R.extra_poiview.title));
		device.tap(R.share_panel.email_button);
		// The mail intent is taken from EXTRA_INTENT of the intent the app left with, the way a
		// chooser wraps it, and its subject is the place's title.
		assertEquals("Platán Beach", lastLeft().<android.content.Intent>getParcelableExtra(android.content.Intent.EXTRA_INTENT)
				.getStringExtra(android.content.Intent.EXTRA_SUBJECT));
		assertEquals("TIHANY BEACH | A quiet beach below the peninsula. | 16 km | "
				+ "SAJKOD BEACH | A quiet beach on the north shore of the peninsula. | 17 km", others());
		device.tap(R.share_panel.favorite_button);
		assertEquals(R.drawable.favorite_on, image(device.top().findViewById(R.share_panel.favorite_button)));
		// The four back presses undo the four screens opened since the main screen.
		device.back();
		device.back();
		device.back();
		device.back();

		// a linked event's own view lists its places on a screen of their own
		link("guideathand://goto_poi?id=1001");
		// In the event's list, child 1 opens another event's view, and child 0, tapped next, opens
		// the screen of its places.
		device.tap(((ViewGroup) device.top().findViewById(R.poiview.event_more_pois)).getChildAt(1));
		assertEquals("ORGAN CONCERT IN THE ABBEY", text(R.poiview.title));
		device.tap(((ViewGroup) device.top().findViewById(R.poiview.event_more_pois)).getChildAt(0));
		assertTrue(device.top() instanceof MorePOIActivity);
		assertEquals("TIHANY ABBEY | The Benedictine abbey above the lake, founded in 1055. | 17 km", others());
		device.tap(((ViewGroup) device.top().findViewById(R.extra_poiview.other_container)).getChildAt(0));
		assertEquals("TIHANY ABBEY", text(R.poiview.title));
		device.back();
		assertEquals("ORGAN CONCERT IN THE ABBEY", text(R.poiview.title));
		// Back returns to the organ concert's view, whose list of places has one child.
		assertEquals(1, ((ViewGroup) device.top().findViewById(R.poiview.event_more_pois)).getChildCount());
	}

	private String others() {
		// Each line break with the whitespace around it becomes " | " after the outer whitespace
		// is trimmed; for example "A\n  B\n" gives "A | B".
		return host.Device.texts(device.top().findViewById(R.extra_poiview.other_container)).trim().replaceAll("\\s*\n\\s*", " | ");
	}
}
