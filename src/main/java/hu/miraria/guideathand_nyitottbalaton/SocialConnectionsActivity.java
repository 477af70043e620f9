/*
 * Shows Twitter and Facebook sign-in state, with a login or logout button for each. onSetup sets
 * the layout and onLoadContent fills it through updateSocialState. That method looks up views from
 * this layout, so it must run after onSetup.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;
import hu.miraria.guideathand_nyitottbalaton.utils.ShareHelper;

public class SocialConnectionsActivity extends GAHActivity {
	/**
	 * For each network, a null name means signed out: the state reads not logged in, the user
	 * label is hidden and the button logs in. Otherwise the name is shown and the button logs out.
	 */
	final void updateSocialState() {
		LanguageManager languageManager = ((GuideAtHandApplication) getApplication()).getService(LanguageManager.class);

		HeaderButtons.showBackButton((Activity) this);

		String screenName = ShareHelper.getTwitterScreenName(this);
		if (screenName == null) {
			((TextView) findViewById(R.social_connections.tw_state)).setText(languageManager.getText("NotCurrentlyLoggedIn"));
			// INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
			// between the two states.
			findViewById(R.social_connections.tw_user).setVisibility(View.INVISIBLE);

			((Button) findViewById(R.social_connections.tw_button)).setText(languageManager.getText("Login"));
			findViewById(R.social_connections.tw_button).setOnClickListener(new ReloadActivityListener(this));
		} else {
			((TextView) findViewById(R.social_connections.tw_state)).setText(languageManager.getText("SignedInAs"));
			findViewById(R.social_connections.tw_user).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.social_connections.tw_user)).setText(screenName);

			((Button) findViewById(R.social_connections.tw_button)).setText(languageManager.getText("Logout"));
			findViewById(R.social_connections.tw_button).setOnClickListener(new SocialLogoutListener(this));
		}

		// Facebook is checked separately from Twitter, so either network can be signed in on its
		// own.
		String meName = ShareHelper.getMeName();
		if (meName == null) {
			((TextView) findViewById(R.social_connections.fb_state)).setText(languageManager.getText("NotCurrentlyLoggedIn"));
			findViewById(R.social_connections.fb_user).setVisibility(View.INVISIBLE);

			((Button) findViewById(R.social_connections.facebook_button)).setText(languageManager.getText("Login"));
			findViewById(R.social_connections.facebook_button).setOnClickListener(new SocialLoginListener(this));
		} else {
			((TextView) findViewById(R.social_connections.fb_state)).setText(languageManager.getText("SignedInAs"));
			findViewById(R.social_connections.fb_user).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.social_connections.fb_user)).setText(meName);

			((Button) findViewById(R.social_connections.facebook_button)).setText(languageManager.getText("Logout"));
			findViewById(R.social_connections.facebook_button).setOnClickListener(new SocialResetListener(this));
		}
	}

	@Override
	protected final void onSetup() {
		setContentView(R.layout.social_connections);
	}

	@Override
	protected final void onLoadContent() {
		updateSocialState();
	}
}
