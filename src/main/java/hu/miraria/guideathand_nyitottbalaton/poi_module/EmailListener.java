/*
 * Click listener on the extra POI screen that starts an ACTION_SEND intent for one address. If
 * startActivity throws, for example when no app handles the intent, the error is logged through
 * the activity's logger and the screen stays open.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;

/** 
 * Listener starting a send intent addressed to the POI's email. 
 */
final class EmailListener implements android.view.View.OnClickListener {
		/** The address to write to. */
		private final String email;
		/**
		 * @param activity the activity
		 * @param email the email address
		 */
		EmailListener(ExtraPOIViewActivity activity, String email) {
				this.activity = activity;
				this.email = email;
		}
		/** {@inheritDoc} */
		@Override
		public final void onClick(View arg0) {
			try {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("plain/text");
				// EXTRA_EMAIL takes an array of addresses, so the single address is wrapped in
				// one.
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
				activity.startActivity(intent);
			}
			catch (Exception ex) {
				activity.logger.error("Cannot send email!", ex);
			}
		}
		/** The called activity. */
		final ExtraPOIViewActivity activity;
}
