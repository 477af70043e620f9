/*
 * Shares three pages in one run: a sight's view, its extra view and a walk. Each goes by e-mail
 * through the chooser, and to Twitter or Facebook. The Twitter sign-in happens once, on the first
 * share, and the later Twitter share opens the editor straight away; Facebook likewise asks for a
 * login only the first time. Facebook posts are collected in Request.posted, so assertPost() reads
 * them by index in the order they were made.
 */
package hu.miraria.guideathand_nyitottbalaton.share_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Request;

import host.Device;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.poi_module.ExtraPOIViewActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.POIViewActivity;
import hu.miraria.guideathand_nyitottbalaton.tour_module.TourViewActivity;

import org.junit.Test;

public class ShareSightsAndWalksTest extends ShareTestCase {
	/**
	 * A sight, its nearby-places screen and a walk, each by e-mail, on Twitter (the sign-in, then the editor:
	 * counter, warning past 140, send; once signed in straight to the editor) and on Facebook (the sign-in, then
	 * straight to the post).
	 */
	@Test
	public void shareASightAndAWalk() throws Exception {
		toMainScreen();
		link("guideathand://goto_poi?id=1001");
		assertTrue(screen(), device.top() instanceof POIViewActivity);
		device.tap(R.share_panel.email_button);
		// chosen() fails unless the last intent out of the app was a chooser, and returns the mail
		// intent inside it.
		Intent mail = chosen();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Tihany Abbey", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("The Benedictine abbey above the lake, founded in 1055.\n\nI visited this sight with the Nyitott Balaton guide.\n"
				+ "http://poiportal.example/en/sight/1001", mail.getStringExtra(Intent.EXTRA_TEXT));

		device.tap(R.share_panel.twitter_button);
		// The first Twitter share opens the sign-in page; allowTwitter() follows its redirect back
		// into the app, which then opens the editor with the tweet filled in.
		allowTwitter();
		EditText editor = (EditText) device.top().findViewById(R.twitterEditor.twitterEditor);
		TextView counter = (TextView) device.top().findViewById(R.twitterEditor.twitterRemainingCharacters);
		String tweet = "Tihany Abbey http://poiportal.example/en/sight/1001";
		assertEquals(tweet, editor.getText().toString());
		// The tweet is 51 characters; a space and 88 x's bring it to 140, so the counter shows 0,
		// and one more x shows -1.
		editor.append(" " + "x".repeat(139 - tweet.length()));
		assertEquals("0", counter.getText().toString());
		editor.append("x");
		assertEquals("-1", counter.getText().toString());
		device.tap(R.twitterEditor.twitterSendButton);
		// Sending past the limit shows a warning dialog instead of sending; only the start of its
		// text is matched.
		assertTrue(Device.describe(device.dialog()), Device.describe(device.dialog()).contains("Sokat g"));
		device.tapDialog(DialogInterface.BUTTON_POSITIVE);
		editor.setText(tweet + " #balaton");
		// The tweet plus " #balaton" is 60 characters, so 80 remain.
		assertEquals("80", counter.getText().toString());
		device.tap(R.twitterEditor.twitterSendButton);
		// tweets(1) waits for the tweet, which is sent off the main thread.
		assertEquals("[" + tweet + " #balaton]", tweets(1));
		device.back(); // the sign-in page, left under the editor
		assertTrue(screen(), device.top() instanceof POIViewActivity);

		device.tap(R.extra_poiview.more_text);
		assertTrue(screen(), device.top() instanceof ExtraPOIViewActivity);
		device.tap(R.share_panel.email_button);
		mail = chosen();
		assertEquals("Tihany Abbey", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The extra view has no description, so the mail text begins with the two line breaks.
		assertEquals("\n\nI found this place with the Nyitott Balaton guide.\nhttp://sights.example/en/sight/1001", mail.getStringExtra(Intent.EXTRA_TEXT));
		device.tap(R.share_panel.twitter_button);
		assertEquals("Tihany Abbey http://sights.example/en/sight/1001",
				((EditText) device.top().findViewById(R.twitterEditor.twitterEditor)).getText().toString());
		// Cancel closes the editor without sending anything.
		device.tap(R.twitterEditor.twitterCancelButton);
		assertTrue(screen(), device.top() instanceof ExtraPOIViewActivity);
		device.tap(R.share_panel.facebook_button);
		// The first Facebook share asks for a login; signInFacebook() answers it, and the post
		// follows straight away as the first entry in Request.posted.
		signInFacebook("1001", "Anna Kovacs", "anna@example.org");
		assertEquals(1, Request.posted.size());
		assertPost(0, "I found this place with the Nyitott Balaton guide.", "Tihany Abbey - GUIDE@HAND", "http://sights.example/en/sight/1001");

		device.back();
		// Two backs leave the extra view and the sight's view.
		device.back();
		device.tap(R.menu.tours_button);
		row(R.tourlist.tour_list, "TIHANY VILLAGE WALK");
		assertTrue(screen(), device.top() instanceof TourViewActivity);
		device.tap(R.share_panel.email_button);
		mail = chosen();
		assertEquals("Tihany village walk", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Through the village to the abbey.\n\nI am walking with the Nyitott Balaton guide.\nhttp://walks.example/en/walk/1",
				mail.getStringExtra(Intent.EXTRA_TEXT));
		device.tap(R.share_panel.facebook_button);
		// Already signed in, the walk's Facebook share posts at once, as entry 1, with no login
		// step.
		assertPost(1, "I am walking with the Nyitott Balaton guide.", "Tihany village walk - GUIDE@HAND", "http://walks.example/en/walk/1");
		// Still only the one tweet: the cancelled editor sent nothing.
		assertEquals(1, device.server.tweets().size());
	}

	private static void assertPost(int index, String message, String name, String link) {
		// Each post goes to the user's feed with message, name and link parameters.
		Request post = Request.posted.get(index);
		assertEquals("me/feed", post.getGraphPath());
		assertEquals(message, post.getParameters().getString("message"));
		assertEquals(name, post.getParameters().getString("name"));
		assertEquals(link, post.getParameters().getString("link"));
	}
}
