/*
 * Opens the first tour, gives a GPS fix, and clicks the navigate button through a
 * StartRouteListener built here, because the button itself sits behind the licence check. After
 * the dialog is confirmed, the last intent that left the app must be a view intent for walking
 * directions from the fix to the tour's start.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.location.LocationProvider;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.Tour;

import org.junit.Test;

/**
 * The navigate button of a licensed tour's view (behind the licence check) offers directions
 * from the user's place to the tour's start, which a maps app outside the app shows.
 */
public class NavigateToStartTest extends TourTestCase {

	@Test
	public void asksForDirectionsToTheStart() {
		toMainScreen();
		TourViewActivity view = (TourViewActivity) openTour(0);
		// The fix must come before the click: the saddr part of the expected link, 46.9,17.9, is
		// exactly this position.
		fix(46.9, 17.9);
		Tour tour = (Tour) view.getIntent().getExtras().get("tour");
		new StartRouteListener(view, service(LocationProvider.class), tour).onClick(view.findViewById(R.tourview.navigate));
		device.settle();
		assertEquals("Do you want directions to this place?", message().trim().split("\n")[0]);
		answer(DialogInterface.BUTTON_POSITIVE);
		// The newest intent that left the app is the one the positive answer sent.
		Intent directions = device.leftApp.get(device.leftApp.size() - 1);
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		assertEquals("http://maps.google.com/maps?dirflg=w&daddr=46.9139,17.8894&saddr=46.9,17.9", directions.getDataString());
	}
}
