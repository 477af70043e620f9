package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.track_module.TrackRecorder;

import java.net.URLDecoder;
import java.util.regex.Matcher;

final class HtmlPoiWebViewClient extends WebViewClient{
	final HTMLPoiViewActivity activity;
	private final AudioPlayer soundService;
	private final GuideAtHandApplication application;
	
	HtmlPoiWebViewClient(HTMLPoiViewActivity activity, AudioPlayer soundService, GuideAtHandApplication application){
		super();
		this.activity = activity;
		this.soundService = soundService;
		this.application = application;
	}
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url){
		// Exact-match commands are checked before prefix commands, and returning true cancels the
		// WebView's own load.
		if ("guideathand://html_back".equals(url)){
			activity.onChildLaunched();
			return true;
		}else if ("guideathand://stop_sound".equals(url)){
			soundService.shutdown();
			// Starting or stopping playback sets clearOnFinish, while pause and resume leave it
			// unchanged.
			activity.clearOnFinish=true;
			return true;
		}else if (url.startsWith("guideathand://play_sound?id=")){
			String mediaId = url.substring(28);
			soundService.playById(mediaId);
			activity.clearOnFinish=true;
			return true;
		}else if ("guideathand://pause_sound".equals(url)){
			soundService.pause();
			return true;
		}else if ("guideathand://resume_sound".equals(url)){
			soundService.start();
			return true;
		}else if (url.startsWith("guideathand://html_can_rotate=")){
			String four = url.substring(30);
			if ("0".equals(four)){
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			return true;
		}else if (url.startsWith("guideathand://create_moment?text=")){
			String text =url.substring(33);
			text = URLDecoder.decode(text);
			TrackRecorder trackRecorder = application.getService(TrackRecorder.class);
			trackRecorder.createPoi(activity, text, false);
			
			
			
			return true;
		}else{
			// The video pattern is tried only after every fixed command has failed to match, and
			// group 1 is what playVideo receives.
			Matcher matcher = HTMLPoiViewActivity.videoPattern.matcher(url); 
			if (matcher.matches()){
				// "&closeHtml=1" asks to finish the page after the video.
				activity.finishRequested = matcher.group(2) != null;
				HTMLPoiViewActivity.playVideo(activity, matcher.group(1));
				return true;
			}else if (url.startsWith("guideathand:")){
				return true;
			}else {
				// a page outside the app does not get the app's local store
				if (!url.startsWith("file://")) view.removeJavascriptInterface("ghLocalStore");
				return false;
			}
		}
	}
}
