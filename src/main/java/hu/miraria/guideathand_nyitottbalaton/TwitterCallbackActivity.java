/*
 * Handles the Twitter OAuth callback: it exchanges the verifier for an access token, stores it,
 * and then always moves on to nextIntent.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;

public class TwitterCallbackActivity extends Activity {
	/**
	 * Both statics must be set before this activity starts: twitter does the token exchange and
	 * nextIntent is started afterwards.
	 */
	public static Intent nextIntent;
	public static Twitter twitter;

	@Override
	protected void onStart() {
		super.onStart();

		try {
			PersistentStore ps = ((GuideAtHandApplication) getApplication()).getService(PersistentStore.class);
			Uri uri = getIntent().getData();
			// Without callback data nothing is stored. An error in the exchange is logged, and in
			// every case the activity still starts nextIntent and finishes.
			if (uri != null) {
				String verifier = uri.getQueryParameter("oauth_verifier");
				AccessToken at = twitter.getOAuthAccessToken(verifier);
				// PersistentStore loads only java.lang/java.util and app types, so the token is kept as strings.
				ps.put("twitter_access_token", new String[] { at.getToken(), at.getTokenSecret(), at.getScreenName() });
			}
		} catch (Exception e) {
			Log.e(getClass().getName(), "Cannot retrieve Twitter access token!", e);
		}

		startActivity(nextIntent);
		finish();
	}
}
