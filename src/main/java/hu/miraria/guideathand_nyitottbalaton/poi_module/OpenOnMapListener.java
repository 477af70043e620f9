package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

/** 
 * Listener for opening the map activity.
 */
final class OpenOnMapListener implements android.view.View.OnClickListener {
		/** The poi used. */
		private final ExtraPOI poi;
		/**
		 * Constructor with the POI. 
		 * @param activity the activity
		 * @param poi the extra poi
		 */
		OpenOnMapListener(ExtraPOIViewActivity activity, ExtraPOI poi) {
				this.activity = activity;
				this.poi = poi;
		}
		/** {@inheritDoc} */
		@Override
		public final void onClick(View v) {
			Intent mapIntent = new Intent(activity, GAHMapActivity.class);
			// The map activity reads "mode" and "extra_poi"; both keys must stay in step with it.
			mapIntent.putExtra("mode", "one_poi");
			mapIntent.putExtra("extra_poi", poi);
			// CLEAR_TOP reuses an existing map activity in the task and closes any screens above
			// it.
			mapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(mapIntent);
		}
		/** The activity upon use. */
		final ExtraPOIViewActivity activity;
}
