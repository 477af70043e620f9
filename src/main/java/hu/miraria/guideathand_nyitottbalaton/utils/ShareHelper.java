/*
 * Static helpers for the share panel that several screens include. They show or hide its buttons
 * and attach listeners that turn the texts given at bind time into send, SMS, Twitter or Facebook
 * actions. Facebook sign-in goes through login, where MeLoader fills the static me fields before
 * the caller's callback runs. Twitter sign-in fetches an OAuth request token and opens its page in
 * BrowserActivity, leaving the Twitter instance and the intent to resume in
 * TwitterCallbackActivity's static fields. The access token is read from PersistentStore. All of
 * this state is static and shared by every screen for the life of the process.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import hu.miraria.guideathand_nyitottbalaton.BrowserActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.TwitterCallbackActivity;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.moments_module.model.MomentPicture;
import hu.miraria.guideathand_nyitottbalaton.share_module.TwitterEditorActivity;
import hu.miraria.guideathand_nyitottbalaton.track_module.TrackPackActivity;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Binds the share panel's buttons (e-mail, SMS, Twitter, Facebook, track) and keeps the Facebook
 * and Twitter sign-ins that sharing and the track upload use.
 */
public final class ShareHelper {
	/** Twitter returns here after the sign-in; BrowserWebViewClient hands URLs starting with "app" to TwitterCallbackActivity. */
	private static final String TWITTER_CALLBACK_URL = "app://twitter_callback";
	/** PersistentStore key of the Twitter access token: String[] {token, token secret, screen name}. */
	private static final String TWITTER_TOKEN_KEY = "twitter_access_token";

	/** The signed-in Facebook user, null when nobody is signed in. */
	private static String meId, meName, meEmail;

	public static void hideShareIcon(Activity activity) {
		activity.findViewById(R.share_panel.share_icon).setVisibility(View.GONE);
	}

	public static void hideSeparatorAndFavorite(Activity activity) {
		activity.findViewById(R.share_panel.separator).setVisibility(View.GONE);
		activity.findViewById(R.share_panel.favorite_button).setVisibility(View.GONE);
	}

	public static void showLongSeparator(Activity activity) {
		activity.findViewById(R.share_panel.separator).setVisibility(View.GONE);
		activity.findViewById(R.share_panel.long_separator).setVisibility(View.VISIBLE);
	}

	public static void showSmsButton(Activity activity) {
		activity.findViewById(R.share_panel.sms_button).setVisibility(View.VISIBLE);
	}

	public static void setTrackButtonVisible(Activity activity, boolean visible) {
		activity.findViewById(R.share_panel.track_button).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public static void hideTrackButton(Activity activity) {
		setTrackButtonVisible(activity, false);
	}

	public static void setMapButtonVisible(Activity activity, boolean visible) {
		activity.findViewById(R.share_panel.map_button).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sends the text as an e-mail; with attachments (moment pictures) all of them go with it.
	 */
	public static void bindEmailButton(final Activity activity, final String subject, final String body, final ArrayList<Uri> attachments) {
		activity.findViewById(R.share_panel.email_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// Without attachments, a plain text message is sent. With any attachments,
				// ACTION_SEND_MULTIPLE carries all the URIs as EXTRA_STREAM, and the type declares
				// them all as JPEG images.
				if (attachments == null || attachments.isEmpty()) {
					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
				} else {
					intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
					intent.setType("image/jpeg");
					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
				}
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_TEXT, body);
				// The chooser makes the user pick the sending app on each tap; its title is the
				// localized ShareIt text.
				activity.startActivity(Intent.createChooser(intent, language().getText("ShareIt")));
			}
		});
	}

	public static void bindSmsButton(final Activity activity, final String text) {
		activity.findViewById(R.share_panel.sms_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An sms: URI without a number opens the messaging app with no recipient; sms_body
				// prefills the message.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
				intent.putExtra("sms_body", text);
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Opens the tweet editor with the text, after the Twitter sign-in when nobody is signed in.
	 */
	public static void bindTwitterButton(final Activity activity, final String text) {
		activity.findViewById(R.share_panel.twitter_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls this class's startActivity, not the Activity's, so the Twitter sign-in
				// comes first when no token is stored.
				startActivity(activity, new Intent(activity, TwitterEditorActivity.class).putExtra("content", text));
			}
		});
	}

	/**
	 * Posts to the signed-in user's Facebook feed, after the sign-in when nobody is signed in; the
	 * pictures, when given, are uploaded as photos with the message.
	 */
	public static void bindFacebookButton(final Activity activity, final String message, final String name, final String link,
			final List<MomentPicture> pictures) {
		activity.findViewById(R.share_panel.facebook_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The post is made only if the session ends up open, so a cancelled or failed
				// sign-in posts nothing.
				login(activity, new Session.StatusCallback() {
					@Override
					public void call(Session session, SessionState state, Exception exception) {
						if (session.isOpened()) {
							postToFacebook(activity, session, message, name, link, pictures);
						}
					}
				});
			}
		});
	}

	/**
	 * Opens the upload of the track, as the track screen does.
	 */
	public static void bindTrackButton(final Activity activity, final int trackId) {
		activity.findViewById(R.share_panel.track_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reachability is checked before the upload screen opens. When the network cannot
				// be reached, only an alert with the localized texts is shown.
				if (!GuideAtHandApplication.getInstance().getService(HttpService.class).isReachable()) {
					new AlertDialog.Builder(activity)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setMessage(language().getText("FailedConnectToInternet"))
							.setNeutralButton(language().getText("Close"), null)
							.show();
				} else {
					Intent intent = new Intent(activity, TrackPackActivity.class);
					// CLEAR_TOP reuses a TrackPackActivity already in the task and removes the
					// activities above it, instead of stacking another one.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("track_id", trackId);
					activity.startActivity(intent);
				}
			}
		});
	}

	private static void postToFacebook(Activity activity, Session session, String message, String name, String link, List<MomentPicture> pictures) {
		Bundle params = new Bundle();
		params.putString("message", message);
		params.putString("name", name);
		params.putString("link", link);
		// Without pictures, one feed post carries message, name and link. With pictures, each
		// picture is its own upload request carrying the same parameters, so three pictures give
		// three requests and no feed post.
		if (pictures == null || pictures.isEmpty()) {
			new Request(session, "me/feed", params, HttpMethod.POST, new FacebookPostLogger()).executeAsync();
			return;
		}
		String dir = ((GuideAtHandApplication) activity.getApplication()).getSettings().momentsDir;
		for (MomentPicture picture : pictures) {
			// The path is momentsDir joined with the picture's file name. BitmapFactory.decodeFile
			// returns null for a file that is missing or cannot be decoded.
			Request request = Request.newUploadPhotoRequest(session, BitmapFactory.decodeFile(dir + "/" + picture.getFileName()), new FacebookPostLogger());
			// putAll adds message, name and link to the parameters the upload request already
			// holds.
			request.getParameters().putAll(params);
			// Each request runs asynchronously and on its own. FacebookPostLogger only logs the
			// response, so the user is never told whether a post succeeded.
			request.executeAsync();
		}
	}

	/**
	 * Signs in to Facebook (unless signed in already) and loads the user's name, id and e-mail;
	 * the callback, if any, is called once they are loaded.
	 */
	public static void login(Activity activity, Session.StatusCallback callback) {
		// A new MeLoader is made per call, so each caller's callback stays on its own loader.
		MeLoader loader = new MeLoader(callback);
		Session session = Session.getActiveSession();
		// An open session skips the sign-in UI, but the user data is still reloaded before the
		// callback runs.
		if (session != null && session.isOpened()) {
			loader.call(session, session.getState(), null);
		} else {
			// With allowLoginUI true, the Facebook login may be shown. The loader is called on
			// every state change, not only when the session opens.
			Session.openActiveSession(activity, true, loader);
		}
	}

	/**
	 * The sign-in that the track upload needs: its callback sees OPENED only once the user's id
	 * and e-mail are loaded.
	 */
	public static void connectFacebook(Activity activity, Session.StatusCallback callback) {
		login(activity, callback);
	}

	/** Facebook sign-out. */
	public static void reset() {
		// Closes the active session and clears its cached token, so the next login asks again,
		// then forgets the loaded user. The Twitter token is left in place; logout removes that.
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
		meId = null;
		meName = null;
		meEmail = null;
	}

	public static String getMeName() {
		return meName;
	}

	public static String getMeId() {
		return meId;
	}

	public static String getMeEmail() {
		return meEmail;
	}

	/**
	 * Starts next once Twitter is signed in: with no stored token it first opens Twitter's sign-in
	 * page, whose return TwitterCallbackActivity takes and then starts next.
	 */
	public static void startActivity(Activity activity, Intent next) {
		// Only the presence of a stored token is checked; with one, the next screen opens at once.
		if (getTwitterToken(activity) != null) {
			activity.startActivity(next);
			return;
		}
		try {
			Twitter twitter = new TwitterFactory().getInstance();
			// Fetching the request token needs the network. Any failure here, such as having no
			// connection, ends in the catch below with the offline alert.
			RequestToken requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);
			// TwitterCallbackActivity takes this instance and the intent to resume from these
			// static fields. A second sign-in started before the first returns overwrites both.
			TwitterCallbackActivity.twitter = twitter;
			TwitterCallbackActivity.nextIntent = next;
			Intent browser = new Intent(activity, BrowserActivity.class);
			browser.putExtra("url", requestToken.getAuthorizationURL());
			activity.startActivity(browser);
		} catch (Exception e) {
			Log.e(ShareHelper.class.getName(), "Cannot start Twitter login!", e);
			new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(language().getText("FailedConnectToInternet"))
					.setNeutralButton(language().getText("Close"), null)
					.show();
		}
	}

	public static String getTwitterScreenName(Activity activity) {
		String[] token = getTwitterToken(activity);
		// Index 2 of the stored array is the screen name; the result is null when no token is
		// stored.
		return token == null ? null : token[2];
	}

	/** Twitter sign-out. */
	public static void logout(Activity activity) {
		// Only the stored token is removed; TwitterCallbackActivity's static fields keep whatever
		// they held.
		store(activity).remove(TWITTER_TOKEN_KEY);
	}

	/**
	 * Tweets the text on a thread of its own, so the editor may close at once.
	 */
	public static void updateTwitterStatus(final Activity activity, final String text) {
		// The store is looked up on the calling thread, so the worker thread never touches the
		// activity.
		final PersistentStore store = store(activity);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The token is read when the thread runs, not when the method is called. If no
					// token is stored by then, the resulting exception is caught and logged like
					// any other send failure.
					String[] token = (String[]) store.get(TWITTER_TOKEN_KEY);
					// Each tweet uses a new Twitter instance authorized with the token (index 0)
					// and secret (index 1). The outcome is never shown to the user; failures only
					// reach the log.
					new TwitterFactory().getInstance(new AccessToken(token[0], token[1])).updateStatus(text);
				} catch (Exception e) {
					Log.e(ShareHelper.class.getName(), "Cannot update Twitter status!", e);
				}
			}
		}).start();
	}

	private static String[] getTwitterToken(Activity activity) {
		// Returns null before any token is stored and after logout.
		return (String[]) store(activity).get(TWITTER_TOKEN_KEY);
	}

	private static PersistentStore store(Activity activity) {
		return ((GuideAtHandApplication) activity.getApplication()).getService(PersistentStore.class);
	}

	private static LanguageManager language() {
		return GuideAtHandApplication.getInstance().getService(LanguageManager.class);
	}

	/**
	 * Loads "me" once the session is open, then hands the state on to the caller's callback.
	 */
	private static final class MeLoader implements Session.StatusCallback {
		private final Session.StatusCallback callback;

		MeLoader(Session.StatusCallback callback) {
			this.callback = callback;
		}

		@Override
		public void call(final Session session, final SessionState state, final Exception exception) {
			// States other than open are passed straight on, so the caller also learns of a failed
			// or cancelled sign-in, with its exception.
			if (!session.isOpened()) {
				if (callback != null) {
					callback.call(session, state, exception);
				}
				return;
			}
			// The me request runs asynchronously, and the caller's callback waits for it. The
			// callback gets the session state captured when this loader was called.
			Request.newMeRequest(session, new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {
					// A failed me request leaves the fields as they were, but the callback runs
					// either way.
					if (user != null) {
						meId = user.getId();
						meName = user.getName();
						// The e-mail is read as a raw graph property rather than a typed getter,
						// so it may be null.
						meEmail = (String) user.getProperty("email");
					}
					if (callback != null) {
						callback.call(session, state, exception);
					}
				}
			}).executeAsync();
		}
	}

	/**
	 * Used for both feed posts and photo uploads; each response is only written to the info log.
	 */
	private static final class FacebookPostLogger implements Request.Callback {
		@Override
		public void onCompleted(Response response) {
			Log.i(ShareHelper.class.getName(), "Facebook post: " + response);
		}
	}
}
