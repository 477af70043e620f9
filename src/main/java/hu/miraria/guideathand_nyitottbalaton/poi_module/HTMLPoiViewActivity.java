/*
 * Shows a POI's HTML page in a full-screen WebView and ties it to the shared AudioPlayer. The
 * player's completion callback goes to this activity while it is open and is cleared in finish.
 * The static AudioPlayer.verbose flag records whether audio was playing at the last pause or stop,
 * so onLoadContent can resume it. leavingForActivity lets a child launch skip the pause in onStop.
 * The page reaches a persistent key-value store through the "ghLocalStore" JavaScript object, and
 * the activity calls its onSoundEnded and onBackButtonPressed functions.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;

import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.audio.CompletionCallback;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;
import hu.miraria.guideathand_nyitottbalaton.utils.ImageSlider;

import java.io.File;
import java.util.regex.Pattern;

public class HTMLPoiViewActivity extends GAHActivity {

	private POI poi;

	private WebView webView = null;

	static Pattern videoPattern = Pattern.compile("guideathand\\:\\/\\/play_video\\?id=([0-9\\.a-zA-Z_\\-]+)(&closeHtml=1)?");

	/**
	 * Static, so the value is shared by every instance; when true, finish also calls
	 * audioPlayer.finish().
	 */
	public static boolean clearOnFinish = false;

	/**
	 * Set by onChildLaunched and consumed by onStop, which skips pausing the audio once and then
	 * resets it.
	 */
	public boolean leavingForActivity;

	// Opens the given video file in an external player
	static void playVideo(HTMLPoiViewActivity activity, String videoFile) {
		Intent intent = new Intent("android.intent.action.VIEW");
		Log.i("playVideo", "playVideo: " + videoFile);
		// The MIME type is picked by suffix alone: "intro.3gp" gives video/3gp, anything else
		// video/mp4.
		String mimeType = videoFile.endsWith("3gp") ? "video/3gp" : "video/mp4";
		intent.setDataAndType(Uri.fromFile(new File(MapAssets.resolveContentPath(videoFile))), mimeType);
		activity.startActivity(intent);
	}

	@Override
	protected final void onSetup() {
		GuideAtHandApplication application = (GuideAtHandApplication) getApplication();
		AudioPlayer audioPlayer = application.getService(AudioPlayer.class);

		// Installs this activity as the player's override callback; finish removes it again.
		audioPlayer.setOverrideCallback(new HtmlLoadedListener(this));

		finishRequested = false;

		poi = (POI) getIntent().getExtras().get("poi");

		// A POI without a sound file (id 0) makes finish stop the player as well.
		if (poi.getSoundFileId() == 0) {
			clearOnFinish = true;
		}

		webView = new WebView(this);
		webView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new LocalStore(application), "ghLocalStore");
		webView.setInitialScale(1);
		webView.requestFocus(View.FOCUS_DOWN);

		webView.setWebViewClient(new HtmlPoiWebViewClient(this, audioPlayer, application));
		webView.setWebChromeClient(new HtmlPoiChromeClient(this));

		String indexFile;

		indexFile = "file://" + MapAssets.resolveContentPath(poi.getHtmlFile());

		// Clearing the cache with disk files makes the WebView read the local HTML again instead
		// of serving a cached copy.
		webView.clearCache(true);
		webView.loadUrl(indexFile);

		setContentView(webView);
	}

	/**
	 * Package-visible; if it is true when onLoadContent runs, the activity finishes instead of
	 * attaching the seek bar.
	 */
	boolean finishRequested = false;

	@Override
	protected final void onLoadContent() {
		if (finishRequested) {
			finish();
		} else {
			AudioPlayer audioPlayer = ((GuideAtHandApplication) getApplication()).getService(AudioPlayer.class);

			audioPlayer.attachSeekBar(this);

			// Restarts playback only if the player is paused and verbose shows it was playing when
			// this screen last paused or stopped.
			if (audioPlayer.isPaused() && AudioPlayer.verbose) {
				audioPlayer.start();
			}
		}
	}

	@Override
	public final void refresh() {
		if (webView != null) {
			// Hands the back action to the page's own onBackButtonPressed JavaScript function.
			webView.loadUrl("javascript:onBackButtonPressed()");
		}
	}

	public final void onChildLaunched() {
		AudioPlayer audioPlayer = ((GuideAtHandApplication) getApplication()).getService(AudioPlayer.class);

		leavingForActivity = true;

		// Records whether audio is playing before leaving, so onLoadContent can resume it later.
		AudioPlayer.verbose = !audioPlayer.isPaused();

		ImageSlider.resetPosition();

		Intent intent = getIntent();

		// When the screen was opened with a "from_poi_list" or "scroll_down" extra, a child launch
		// shuts the player down.
		if (intent.hasExtra("from_poi_list") || intent.hasExtra("scroll_down")) {
			audioPlayer.shutdown();
		}

		// Calls the parent's refresh directly, bypassing this class's override that would run the
		// page's back handler.
		super.refresh();
	}

	@Override
	public void finish() {
		AudioPlayer audioPlayer = ((GuideAtHandApplication) getApplication()).getService(AudioPlayer.class);

		// Drops the override callback so the player no longer calls back into a finished activity.
		audioPlayer.setOverrideCallback((CompletionCallback) null);

		if (clearOnFinish) {
			audioPlayer.finish();
		}

		super.finish();
	}

	public final void onSoundEnded() {
		if (webView != null) {
			webView.loadUrl("javascript:onSoundEnded()");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		AudioPlayer audioPlayer = ((GuideAtHandApplication) getApplication()).getService(AudioPlayer.class);
		AudioPlayer.verbose = !audioPlayer.isPaused();
	}

	@Override
	protected void onStop() {
		super.onStop();

		AudioPlayer audioPlayer = ((GuideAtHandApplication) getApplication()).getService(AudioPlayer.class);

		AudioPlayer.verbose = !audioPlayer.isPaused();

		// Audio keeps playing when a child activity is being launched; otherwise stopping this
		// screen pauses it.
		if (!leavingForActivity) {
			audioPlayer.pause();
		}

		leavingForActivity = false;
	}
}
