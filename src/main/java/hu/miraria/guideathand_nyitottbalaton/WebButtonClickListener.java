/*
 * Starts BrowserActivity from the about screen, passing the website address from the application
 * settings as the "url" extra.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;

/**
 * Opens the developer's website in the {@link BrowserActivity}.
 */
final class WebButtonClickListener implements View.OnClickListener {

	/** the {@link AboutActivity activity} to start from */
	final AboutActivity activity;

	WebButtonClickListener(final AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		final Intent intent = new Intent(this.activity, BrowserActivity.class);
		// The address is read at click time, not at construction, so the settings in effect when
		// the user taps are the ones used.
		intent.putExtra("url", GuideAtHandApplication.getInstance().getSettings().websiteUrl);
		this.activity.startActivity(intent);
	}
}
