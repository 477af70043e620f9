/*
 * Checks SpatialIndex.findNearest on three entries: a step and a priority place about 11 m apart,
 * both with radius 30, and an entry with radius 0 at the step's point. Removing the place and
 * moving the fix north then show the priority rule and the radius limit.
 */
package hu.miraria.guideathand_nyitottbalaton.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which step or place a location fix reaches: the index that the navigator and explore playback ask. */
@RunWith(RobolectricTestRunner.class)
public class SpatialIndexTest {

	@Test
	public void findsTheEntryWhoseRadiusHoldsTheFix() {
		SpatialIndex<String> index = new SpatialIndex<String>();
		GAHGeoPoint here = new GAHGeoPoint(46.9105, 17.889);
		index.add(here, 30, false, "step");
		// 0.0001 degrees of latitude is about 11 m, well inside both radii.
		index.add(new GAHGeoPoint(46.9106, 17.889), 30, true, "place");
		index.add(here, 0, true, "no radius");

		// a priority entry wins over a nearer one; an entry without a radius is never found
		assertEquals("place", index.findNearest(here));
		index.remove("place");
		assertEquals("step", index.findNearest(here));
		// about 40 m away: outside the radius of 30
		assertNull(index.findNearest(new GAHGeoPoint(46.9109, 17.889)));
		// 0.0002 degrees, about 22 m, lies inside the radius of 30, so the step is found.
		assertEquals("step", index.findNearest(new GAHGeoPoint(46.9107, 17.889)));
	}
}
