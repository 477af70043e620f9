package hu.miraria.guideathand_nyitottbalaton.share_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Request;

import host.Device;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.tour_module.TourViewActivity;

import org.junit.Test;

public class ShareTourTest extends ShareTestCase {
	/** A walk by e-mail, on Twitter (sign-in, then the editor: counter, warning past 140, send) and on Facebook. */
	@Test
	public void shareAWalk() throws Exception {
		toMainScreen();
		device.tap(R.menu.tours_button);
		row(R.tourlist.tour_list, "TIHANY VILLAGE WALK");
		assertTrue(device.top() instanceof TourViewActivity);
		String link = "http://walks.example/en/walk/1";

		device.tap(R.share_panel.email_button);
		Intent mail = chosen();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Tihany village walk", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Through the village to the abbey.\n\n"));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + link));

		device.tap(R.share_panel.twitter_button);
		allowTwitter();
		assertTrue(screen(), device.top() instanceof TwitterEditorActivity);
		EditText editor = (EditText) device.top().findViewById(R.twitterEditor.twitterEditor);
		TextView counter = (TextView) device.top().findViewById(R.twitterEditor.twitterRemainingCharacters);
		assertEquals("Tihany village walk " + link, editor.getText().toString());
		editor.append(" " + "x".repeat(90));
		assertEquals("-1", counter.getText().toString());
		device.tap(R.twitterEditor.twitterSendButton);
		AlertDialog warning = (AlertDialog) device.dialog();
		assertTrue(Device.describe(warning), Device.describe(warning).contains("Sokat g"));
		device.tapDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(device.top() instanceof TwitterEditorActivity);
		editor.setText("Tihany village walk " + link + " #balaton");
		assertEquals("81", counter.getText().toString());
		device.tap(R.twitterEditor.twitterSendButton);
		for (int i = 0; i < 100 && device.server.tweets().isEmpty(); i++)
			Thread.sleep(50);
		assertEquals("[Tihany village walk " + link + " #balaton]", device.server.tweets().values().toString());
		device.back(); // the sign-in page, left under the editor
		assertTrue(device.top() instanceof TourViewActivity);

		device.tap(R.share_panel.facebook_button);
		signInFacebook("1001", "Anna Kovacs", "anna@example.org");
		device.tap(R.share_panel.facebook_button);
		assertEquals(2, Request.posted.size());
		for (Request post : Request.posted) {
			assertEquals("me/feed", post.getGraphPath());
			assertEquals("Tihany village walk - GUIDE@HAND", post.getParameters().getString("name"));
			assertEquals(link, post.getParameters().getString("link"));
		}
	}

	/** The intent that the last chooser offers. */
	private Intent chosen() {
		Intent chooser = device.leftApp.get(device.leftApp.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}
}
