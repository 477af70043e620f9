package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.view.View;
import android.widget.ScrollView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

/** 
 * Listener for opening a POI. 
 */
final class ShowPoiListener implements android.view.View.OnClickListener {
		/** The POI to feed into the intent. */
		private final ExtraPOI poi;
		/** The from poi list flag. */
		private final boolean fromPoiList;
		/**
		 * Constructor with the activity and the POI towards to feed.
		 * @param activity the activity
		 * @param poi the POI
		 * @param fromPoiList was the activity started form a POI list
		 */
		ShowPoiListener(ExtraPOIViewActivity activity, ExtraPOI poi, boolean fromPoiList) {
				this.activity = activity;
				this.poi = poi;
				this.fromPoiList = fromPoiList;
		}
		/** {@inheritDoc} */
		@Override
		public final void onClick(View v) {
			// Re-renders the same activity with the chosen POI instead of starting a new one.
			activity.showPoi(poi, fromPoiList);
			((ScrollView)activity.findViewById(R.extra_poiview.scroll)).fullScroll(ScrollView.FOCUS_UP);
			// The launching intent is rewritten so that a recreated activity restores the POI now
			// shown, not the one it was first opened with.
			activity.getIntent().putExtra("poi", poi);
			activity.getIntent().putExtra("from_poi_list", fromPoiList);
		}
		/** The called activity. */
		final ExtraPOIViewActivity activity;
}
