package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.BrowserActivity;

/** 
 * Listener starting the BrowserActivity with the given URL.
 */
final class OpenWebPageListener implements android.view.View.OnClickListener {
		/** The URL to feed into the BrowserActivity. */
		private final String url;
		/**
		 * Constructor with the URL. 
		 * @param activity the activity
		 * @param url the URL to open
		 */
		OpenWebPageListener(ExtraPOIViewActivity activity, String url) {
				this.activity = activity;
				this.url = url;
		}
		/** {@inheritDoc} */
		@Override
		public final void onClick(View v) {
			// Any failure to start the browser screen is logged and the click is otherwise
			// ignored.
			try {
				Intent i = new Intent(activity, BrowserActivity.class);
				// The URL is passed as given, including null; the browser screen reads it under
				// the "url" key.
				i.putExtra("url", url);
				activity.startActivity(i);
			}
			catch (Exception ex) {
				activity.logger.error("Cannot open web page!", ex);
			}
		}
		/** The activity called. */
		final ExtraPOIViewActivity activity;
}
