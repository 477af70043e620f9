package hu.miraria.guideathand_nyitottbalaton.share_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;

import org.junit.Test;

public class SocialProfilesTest extends ShareTestCase {
	private static final String SIGNED_OUT = "\n  Twitter\n  Not logged in\n  Log in\n  Facebook\n  Not logged in\n  Log in";

	/** The social profiles screen from the More page: Twitter and Facebook log in and out. */
	@Test
	public void logInAndOut() throws Exception {
		toMainScreen();
		device.tap(R.menu.more_button);
		link("guideathand://goto_socialprofiles");
		assertEquals(screen(), true, screen().endsWith(SIGNED_OUT));

		device.tap(R.social_connections.tw_button);
		allowTwitter();
		device.tap(R.social_connections.facebook_button);
		signInFacebook("1001", "Anna Kovacs", "anna@example.org");
		assertEquals(screen(), true, screen().endsWith("\n  Twitter\n  Signed in as\n  traveller2\n  Log out"
				+ "\n  Facebook\n  Signed in as\n  Anna Kovacs\n  Log out"));
		// The stored token loads again at the next start, and the other settings with it.
		PersistentStore store = new PersistentStore();
		assertEquals("traveller2", ((String[]) store.get("twitter_access_token"))[2]);
		assertNotNull(store.get("default_language2"));

		device.tap(R.social_connections.tw_button);
		device.tap(R.social_connections.facebook_button);
		assertEquals(screen(), true, screen().endsWith(SIGNED_OUT));
		assertEquals(null, new PersistentStore().get("twitter_access_token"));
	}
}
