package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.location.LocationProvider;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

/** 
 * Listener that launches the navigation.
 */
final class NavigatePoiListener implements android.view.View.OnClickListener {
		/** The navigator. */
		private final LocationProvider navigator;
		/** The ultimate target POI. */
		private final ExtraPOI poi;
		/**
		 * Constructor with the super activity.
		 * @param activity the activity
		 * @param navigator the navigation
		 * @param poi the POI
		 */
		NavigatePoiListener(ExtraPOIViewActivity activity, LocationProvider navigator, ExtraPOI poi) {
				this.activity = activity;
				this.navigator = navigator;
				this.poi = poi;
			}
		/** {@inheritDoc} */
		@Override
		public final void onClick(View v) {
			// The POI must have a coordinate, otherwise this throws; nothing here catches it.
			navigator.showNavigationDialog(activity, poi.getCoordinate().getLatitude(), poi.getCoordinate().getLongitude());
		}
		/** The associated activity. */
		final ExtraPOIViewActivity activity;
}
