package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** 
 * Listener sending the call intent to a phone device. 
 */
final class CallNumberListener implements android.view.View.OnClickListener {
		/** The number as set in the number field. */
		private final String phoneNumber;
		/**
		 * Constructor with the number read from the view.
		 * @param activity the activity
		 * @param phoneNumber the phone number
		 */
		CallNumberListener(ExtraPOIViewActivity activity, String phoneNumber) {
				this.activity = activity;
				this.phoneNumber = phoneNumber;
		}
		/** {@inheritDoc} */
		@Override
		public final void onClick(View arg0) {
			try {
				// A null number throws here and is caught and logged below instead of crashing the
				// click.
				String number = phoneNumber;
				// Keep only the characters that can be dialed
				String cleanNumber = "";
				for (int i = 0; i < number.length(); i++) {
					// Keeps only '+' and digits, e.g. "+36 (1) 234-5678" becomes "+3612345678"; an
					// all-letter input gives "tel:" with nothing after it.
					if ("+0123456789".indexOf(number.charAt(i)) != -1) {
						cleanNumber += number.charAt(i);
					}
				}
				String phone = "tel:" + cleanNumber;
				Intent safeIntent = new Intent(Intent.ACTION_CALL);
				safeIntent.setData(Uri.parse(phone));
				// ACTION_CALL needs the call permission; a refused start is caught and only
				// logged.
				activity.startActivity(safeIntent);
			}
			catch (Exception ex) {
				activity.logger.error("Cannot call number!", ex);
			}
		}
		/** The called activity. */
		final ExtraPOIViewActivity activity;
}
