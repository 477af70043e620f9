/*
 * Builds a TourPoint whose extras imitate a choice placemark and checks that TextNode reads the
 * question text and pairs each button_N with its ConnectsToN target.
 */
package hu.miraria.guideathand_nyitottbalaton.tourcontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import hu.miraria.guideathand_nyitottbalaton.tour_module.model.TourPoint;
import hu.miraria.guideathand_nyitottbalaton.tourcontrol.model.TextNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A "Multi select" placemark's choice: its text and buttons, each with the stage it leads to. */
@RunWith(RobolectricTestRunner.class)
public class TextNodeTest {

	@Test
	public void pairsEachButtonWithItsTarget() {
		// The keys go into a HashMap in no particular order, so the expected button order can only
		// come from their numbers: 1, 2, then 4.
		Map<String, String> extras = new HashMap<String, String>();
		extras.put("text_id", "Walk down to the harbour?");
		extras.put("button_2", "No");
		extras.put("ConnectsTo2", "3");
		extras.put("button_1", "Yes");
		extras.put("ConnectsTo1", "2:1");
		// ConnectsTo3 has no button_3, so it is dropped; "Choice button_4" still counts as button
		// 4, and with no ConnectsTo4 its target is null.
		extras.put("ConnectsTo3", "4");
		extras.put("Choice button_4", "Maybe");
		TourPoint point = new TourPoint();
		point.setName("6");
		point.setExtras(extras);

		TextNode node = new TextNode(point, "1");
		assertEquals("Walk down to the harbour?", node.getText());
		List<String[]> buttons = node.getButtons();
		// in the buttons' order; a target without a button is not offered
		assertEquals(3, buttons.size());
		assertArrayEquals(new String[] {"Yes", "2:1"}, buttons.get(0));
		assertArrayEquals(new String[] {"No", "3"}, buttons.get(1));
		assertArrayEquals(new String[] {"Maybe", null}, buttons.get(2));
	}
}
