/*
 * Drives the social profiles screen through a whole cycle, reached from the More button and a deep
 * link. A denied Twitter page and a cancelled Facebook login must leave both accounts signed out.
 * Both are then signed in, and the test checks the persisted Twitter token and the screen text.
 * Both are signed out again, and the server is stopped to get the connection error. Each step
 * starts from the state the previous one left, so the steps must keep their order.
 */
package hu.miraria.guideathand_nyitottbalaton.share_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import host.Device;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;

import org.junit.Test;

public class SocialProfilesTest extends ShareTestCase {
	/**
	 * The tail the screen text must end with while neither account is signed in; endsWith lets any
	 * header text come before it.
	 */
	private static final String SIGNED_OUT = "\n  Twitter\n  Not logged in\n  Log in\n  Facebook\n  Not logged in\n  Log in";

	/** The social profiles screen from the More page: Twitter and Facebook log in and out. */
	@Test
	public void logInAndOut() throws Exception {
		toMainScreen();
		device.tap(R.menu.more_button);
		link("guideathand://goto_socialprofiles");
		assertTrue(screen(), screen().endsWith(SIGNED_OUT));

		// Twitter's page denied and Facebook's login left: still not logged in.
		device.tap(R.social_connections.tw_button);
		// The denied callback must carry the oauth_token of the page that the Twitter tap just
		// opened, so page() is read right after that tap.
		link("app://twitter_callback?denied=" + Uri.parse(page()).getQueryParameter("oauth_token"));
		device.tap(R.social_connections.facebook_button);
		cancelFacebookLogin();
		assertTrue(screen(), screen().endsWith(SIGNED_OUT));

		device.tap(R.social_connections.tw_button);
		allowTwitter();
		device.tap(R.social_connections.facebook_button);
		signInFacebook("1001", "Anna Kovacs", "anna@example.org");
		// The stored token loads again at the next start, and the other settings with it.
		PersistentStore store = new PersistentStore();
		// Index 2 of the stored token array is the name that the screen must show after "Signed in
		// as".
		String user = ((String[]) store.get("twitter_access_token"))[2];
		assertTrue(user, user.matches("traveller\\d+"));
		assertNotNull(store.get("default_language2"));
		assertTrue(screen(), screen().endsWith("\n  Twitter\n  Signed in as\n  " + user + "\n  Log out"
				+ "\n  Facebook\n  Signed in as\n  Anna Kovacs\n  Log out"));

		device.tap(R.social_connections.tw_button);
		device.tap(R.social_connections.facebook_button);
		assertTrue(screen(), screen().endsWith(SIGNED_OUT));
		// A fresh store reads what was persisted, so null here means logging out removed the token
		// from storage too.
		assertEquals(null, new PersistentStore().get("twitter_access_token"));

		// No connection: Twitter's sign-in cannot start.
		device.server.stop();
		device.tap(R.social_connections.tw_button);
		assertEquals("== dialog\n  Cannot connect to the internet.\n  Close", Device.describe(device.dialog()));
	}
}
