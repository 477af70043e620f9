package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.view.View;

/** 
 * Close current activity action.
 */
final class CloseActivityListener implements android.view.View.OnClickListener {
		/**
		 * Constructor with the parent activity.
		 * @param activity the access to the host activity
		 */
		CloseActivityListener(ExtraPOIViewActivity activity) {
			this.activity = activity;
		}
		/** {@inheritDoc} */
		@Override
		public final void onClick(View v) {
			// Only finishes this activity; no state is saved first.
			activity.finish();
		}
		/** The associated activity to close. */
		final ExtraPOIViewActivity activity;
}
