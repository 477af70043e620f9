package hu.miraria.guideathand_nyitottbalaton.share_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.facebook.Request;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.poi_module.ExtraPOIViewActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.POIViewActivity;

import org.junit.Test;

public class SharePoiTest extends ShareTestCase {
	/** A sight and its nearby-places screen by e-mail, on Twitter (signed in on the first) and on Facebook. */
	@Test
	public void shareASight() throws Exception {
		toMainScreen();
		link("guideathand://goto_poi?id=1001");
		assertTrue(screen(), device.top() instanceof POIViewActivity);
		device.tap(R.share_panel.email_button);
		Intent mail = chosen();
		assertEquals("Tihany Abbey", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("The Benedictine abbey above the lake, founded in 1055.\n\nI visited this sight with the Nyitott Balaton guide.\n"
				+ "http://poiportal.example/en/sight/1001", mail.getStringExtra(Intent.EXTRA_TEXT));
		device.tap(R.share_panel.twitter_button);
		allowTwitter();
		device.tap(R.twitterEditor.twitterSendButton);
		assertEquals("[Tihany Abbey http://poiportal.example/en/sight/1001]", tweets(1));
		device.back(); // the sign-in page, left under the editor

		device.tap(R.extra_poiview.more_text);
		assertTrue(screen(), device.top() instanceof ExtraPOIViewActivity);
		device.tap(R.share_panel.email_button);
		mail = chosen();
		assertEquals("Tihany Abbey", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("\n\nI found this place with the Nyitott Balaton guide.\nhttp://sights.example/en/sight/1001", mail.getStringExtra(Intent.EXTRA_TEXT));
		// Signed in to Twitter already: straight to the editor.
		device.tap(R.share_panel.twitter_button);
		assertEquals("Tihany Abbey http://sights.example/en/sight/1001",
				((EditText) device.top().findViewById(R.twitterEditor.twitterEditor)).getText().toString());
		device.tap(R.twitterEditor.twitterCancelButton);
		assertTrue(screen(), device.top() instanceof ExtraPOIViewActivity);
		device.tap(R.share_panel.facebook_button);
		signInFacebook("1001", "Anna Kovacs", "anna@example.org");
		assertEquals(1, Request.posted.size());
		Request post = Request.posted.get(0);
		assertEquals("me/feed", post.getGraphPath());
		assertEquals("I found this place with the Nyitott Balaton guide.", post.getParameters().getString("message"));
		assertEquals("Tihany Abbey - GUIDE@HAND", post.getParameters().getString("name"));
		assertEquals("http://sights.example/en/sight/1001", post.getParameters().getString("link"));
		assertEquals(1, device.server.tweets().size());
	}
}
