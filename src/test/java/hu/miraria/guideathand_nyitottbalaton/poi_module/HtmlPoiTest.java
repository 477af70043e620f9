package hu.miraria.guideathand_nyitottbalaton.poi_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.moments_module.CreatePoiActivity;

/** An HTML sight from the places list: its local page and the page's guideathand:// commands. */
public class HtmlPoiTest extends PoiTestCase {
	@Test
	public void htmlPoi() throws Exception {
		toMainScreen();
		link("guideathand://goto_places");
		row(R.poi_category_list.category_list, "Sights");
		row(R.poi_category_list.category_list, "Abbey museum");
		Activity page = device.top();
		assertTrue(page().endsWith("/content/html/museum_en.html"));
		// the page has the local store; a link to a page outside the app takes it away
		WebView web = find(page.getWindow().getDecorView(), WebView.class);
		assertNotNull(shadowOf(web).getJavascriptInterface("ghLocalStore"));
		link("http://tihany.example/");
		assertNull(shadowOf(web).getJavascriptInterface("ghLocalStore"));

		// "Keep this as a moment", with no map opened yet: the moment with the page's text, on its own screen
		link("guideathand://create_moment?text=I%20was%20in%20the%20abbey%20museum");
		assertTrue(screen(), device.top() instanceof CreatePoiActivity);
		assertTrue(screen(), screen().contains("I was in the abbey museum"));
		device.tap(R.createpoi.savebutton);
		assertEquals(page, device.top());

		link("guideathand://html_can_rotate=0");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
		// the page's sounds: play, pause, resume, stop
		AudioPlayer audio = GuideAtHandApplication.getInstance().getService(AudioPlayer.class);
		link("guideathand://play_sound?id=5103");
		assertEquals("5103", lastSound());
		link("guideathand://pause_sound");
		assertTrue(audio.isPaused());
		link("guideathand://resume_sound");
		assertFalse(audio.isPaused());
		link("guideathand://stop_sound");
		assertFalse(audio.hasPlayer());
		// a sound that ends tells the page
		link("guideathand://play_sound?id=5103");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		device.settle();
		assertEquals("javascript:onSoundEnded()", page());

		// a video goes to the device's player; with closeHtml=1 the page closes when the player is done
		link("guideathand://play_video?id=abbey.mp4");
		assertTrue(lastLeft().getData().getPath().endsWith("/content/abbey.mp4"));
		awayAndBack(page);
		assertEquals(page, device.top());
		link("guideathand://play_video?id=abbey.mp4&closeHtml=1");
		awayAndBack(page);
		assertTrue(page.isFinishing());
		assertTrue(device.top() instanceof POICategoryListActivity);

		// back asks the page, and the page's html_back closes it
		row(R.poi_category_list.category_list, "Abbey museum");
		device.back();
		assertEquals("javascript:onBackButtonPressed()", page());
		link("guideathand://html_back");
		assertTrue(device.top() instanceof POICategoryListActivity);
	}

	/** The device's player comes over the activity, and goes. */
	private void awayAndBack(Activity activity) {
		Instrumentation host = new Instrumentation();
		host.callActivityOnPause(activity);
		host.callActivityOnStop(activity);
		host.callActivityOnRestart(activity);
		host.callActivityOnStart(activity);
		host.callActivityOnResume(activity);
		device.settle();
	}
}
