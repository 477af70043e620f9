/*
 * Opens the foretaste list from the main screen through its guideathand link and checks the second
 * of three rows: its title, its description and that it has a picture. It then clicks that row and
 * checks that the place screen opens with place 1002 in its intent and the restaurant's name in
 * the text.
 */
package hu.miraria.guideathand_nyitottbalaton.foretaste_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.download_module.DownloadsTestCase;
import hu.miraria.guideathand_nyitottbalaton.poi_module.POIViewActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;

import org.junit.Test;

/** The foretaste list from the main page; a row opens its place. */
public class ForetasteTest extends DownloadsTestCase {

	@Test
	public void foretasteRowsShowPictureTitleDescriptionAndOpenTheirPlace() throws Exception {
		toMainScreen();
		assertTrue(tapLink("guideathand://goto_taster") instanceof ForetasteActivity);
		ListView list = (ListView) device.top().findViewById(R.foretaste.foretaste_list);
		assertEquals(3, list.getAdapter().getCount());
		// A null convertView makes the adapter inflate a fresh row for position 1, so the row is
		// read without scrolling or laying out the list.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Harbour Restaurant", ((TextView) row.findViewById(R.foretaste_list_item.title)).getText().toString());
		assertEquals("Fish dishes on the terrace by the harbour.",
				((TextView) row.findViewById(R.foretaste_list_item.description)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.foretaste_list_item.image)).getDrawable());

		// performItemClick runs the list's item click listener; settle then lets the started
		// activity come to the top.
		shadowOf(list).performItemClick(1);
		assertTrue(device.settle() instanceof POIViewActivity);
		// The place travels as a Serializable extra under "poi". The id check shows that the row
		// led to the right place, not only that some place screen opened.
		POI poi = (POI) device.top().getIntent().getSerializableExtra("poi");
		assertEquals(1002, poi.getId());
		assertTrue(screen(), screen().toLowerCase().contains("harbour restaurant"));
	}
}
