/*
 * Records a track with a photo moment on the map and then shares from it: the moment by e-mail
 * with its picture, the track's upload, which needs the Facebook login, the moment to Facebook as
 * a photo, and the uploaded track by SMS and e-mail. The login made for the upload carries over,
 * so the later Facebook share posts with no login step. The server's name for the uploaded track
 * gives the page address that the track's share texts contain.
 */
package hu.miraria.guideathand_nyitottbalaton.share_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.facebook.Request;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.moments_module.CreatePoiActivity;
import hu.miraria.guideathand_nyitottbalaton.moments_module.MomentsTestCase;
import hu.miraria.guideathand_nyitottbalaton.track_module.TrackActivity;
import hu.miraria.guideathand_nyitottbalaton.track_module.TrackUploadActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;

public class ShareTrackAndMomentTest extends MomentsTestCase {
	/**
	 * A recorded track's moment by e-mail with its picture; the track's upload from it asks for the Facebook
	 * sign-in first and sends the user's id and e-mail; then the moment goes to Facebook as a photo, and the
	 * uploaded track by SMS and e-mail.
	 */
	@Test
	public void uploadAndShareATrackAndItsMoment() throws Exception {
		toMap();
		photoMoment();
		note("Fishing boats");
		device.tap(R.createpoi.savebutton);
		// After the moment is saved, back brings up the track popup, where the title is set before
		// the track is saved.
		device.back();
		((EditText) device.top().findViewById(R.track_popup.title)).setText("Lake walk");
		device.tap(R.track_popup.save);
		link("guideathand://goto_moments");
		row(R.tracks.track_list, "Lake walk");
		// The track is not uploaded yet, so its screen ends with the upload prompt.
		assertTrue(screen(), screen().endsWith("\n  Upload to share"));

		// The moment: its picture goes with the e-mail; the track button opens the track's upload.
		device.tap(momentBox(R.track.moments_list));
		assertTrue(screen(), device.top() instanceof CreatePoiActivity);
		device.tap(R.share_panel.email_button);
		Intent mail = chosen();
		// A moment with a picture is sent as SEND_MULTIPLE with a list of JPEG streams, not as a
		// plain SEND.
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals("image/jpeg", mail.getType());
		assertEquals("Fishing boats\n\nGuide@Hand", mail.getStringExtra(Intent.EXTRA_TEXT));
		ArrayList<Uri> pictures = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(1, pictures.size());
		// The picture's Uri path must point to a file that exists.
		assertTrue(pictures.toString(), new File(pictures.get(0).getPath()).isFile());
		assertTrue(device.top().findViewById(R.share_panel.track_button).isShown());
		device.tap(R.share_panel.track_button);

		// The upload asks for the Facebook sign-in first; a left login uploads nothing.
		device.tap(R.track_upload.upload_button);
		// Leaving the login keeps the upload screen open and sends no track to the server.
		cancelFacebookLogin();
		assertTrue(screen(), device.top() instanceof TrackUploadActivity);
		assertEquals(0, device.server.uploadedTracks().size());
		device.tap(R.track_upload.upload_button);
		signInFacebook("1001", "Anna Kovacs", "anna@example.org");
		assertEquals(1, device.server.uploadedTracks().size());
		// The name is the server's; it is used to read the fields sent and to build the track's
		// page address.
		String name = device.server.uploadedTracks().iterator().next();
		Map<String, String> upload = device.server.uploadFields(name);
		assertEquals("1001", upload.get("uid"));
		assertEquals("anna@example.org", upload.get("uemail"));

		// Signed in: the moment goes to Facebook as a photo at once.
		device.tap(R.share_panel.facebook_button);
		// Only this photo is in Request.posted: the login for the upload posted nothing.
		assertEquals(1, Request.posted.size());
		Request photo = Request.posted.get(0);
		assertEquals("me/photos", photo.getGraphPath());
		assertEquals("Fishing boats", photo.getParameters().getString("message"));
		// The picture goes as a Bitmap parameter, not as a link.
		assertNotNull((Bitmap) photo.getParameters().getParcelable("picture"));

		// The uploaded track's share panel.
		device.back();
		assertTrue(screen(), device.top() instanceof TrackActivity);
		String page = "http://moments.tracks.example/track/" + name;
		device.tap(R.share_panel.sms_button);
		Intent sms = device.leftApp.get(device.leftApp.size() - 1);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// The SMS goes as ACTION_VIEW on sms: with the text in the sms_body extra; the track's
		// title comes first.
		assertEquals("sms:", sms.getDataString());
		assertEquals("Lake walk\nMy track at Lake Balaton.\n" + page + "\nGet the Nyitott Balaton guide for your trip, too.", sms.getStringExtra("sms_body"));
		device.tap(R.share_panel.email_button);
		mail = chosen();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Lake walk", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("My track at Lake Balaton.\n\n" + page + "\n\nGet the Nyitott Balaton guide for your trip, too.", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The first moment's box in the list's first row (the box takes the tap). */
	private View momentBox(int listId) {
		AdapterView<?> list = (AdapterView<?>) device.top().findViewById(listId);
		// The row is built fresh by the adapter, not taken from the list on screen, and the box is
		// looked up inside it.
		View box = list.getAdapter().getView(0, null, list).findViewById(R.moment_box.image);
		// Climbs from the image through its parents until a view has a click listener; that view
		// is the one tapped.
		while (!box.hasOnClickListeners())
			box = (View) box.getParent();
		return box;
	}
}
