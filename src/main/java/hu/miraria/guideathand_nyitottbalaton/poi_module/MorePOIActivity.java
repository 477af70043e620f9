/*
 * Lists the extra POIs whose ids the given POI holds, each as a row with title, description and
 * distance from the user. Extra POIs are loaded before the ids are looked up. Distances come from
 * zoom-18 projections of both points, as on the detail screen.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.location.LocationProvider;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

public class MorePOIActivity extends GAHActivity {

	public MorePOIActivity() {
		super();
	}

	@Override
	protected final void onSetup() {
		super.onSetup();

		setContentView(R.layout.more_pois);

		GuideAtHandApplication appInstance = (GuideAtHandApplication) getApplication();
		PoiManager poiManager = appInstance.getService(PoiManager.class);
		// Extra POIs must be loaded here before getExtraPoiById is called in the loop below.
		poiManager.loadExtraPois();
		LocationProvider locationProvider = appInstance.getService(LocationProvider.class);

		ExtraPOI poi = (ExtraPOI) getIntent().getExtras().get("poi");

		// Rows go into the container with the other_container id from the extra_poiview group.
		LinearLayout container = (LinearLayout) findViewById(R.extra_poiview.other_container);

		long zoom18Lon = MercatorMath.lonToTileX(locationProvider.getLocation().getLongitude(), 18);
		long zoom18Lat = MercatorMath.latToTileY(locationProvider.getLocation().getLatitude(), 18);

		double distance;

		// Rows follow the order of the ids in poi.getPois().
		for (Integer id : poi.getPois()) {
			try {
				ExtraPOI otherPoi = poiManager.getExtraPoiById(id);

				View morePoiView = getLayoutInflater().inflate(R.layout.more_poi_item, null);

				// The row's shadow view is hidden in this list.
				morePoiView.findViewById(R.more_poi_item.shadow).setVisibility(View.GONE);
				morePoiView.setOnClickListener(new MorePoiClickListener(this, otherPoi));
				((TextView) morePoiView.findViewById(R.more_poi_item.title)).setText(otherPoi.getTitle().toUpperCase());
				((TextView) morePoiView.findViewById(R.more_poi_item.description)).setText(otherPoi.getDescription());
				container.addView(morePoiView);

				long otherPoiZoom18X = MercatorMath.lonToTileX(otherPoi.getCoordinate().getLongitude(), 18);
				long otherPoiZoom18Y = MercatorMath.latToTileY(otherPoi.getCoordinate().getLatitude(), 18);

				distance = MercatorMath.pixelDistance(otherPoiZoom18X, otherPoiZoom18Y, zoom18Lon, zoom18Lat);

				// Above 1000 the distance is rounded to km, otherwise shown in m; 2400 gives "2
				// km", 640.4 gives "640 m".
				if (distance > 1000) {
					((TextView) morePoiView.findViewById(R.more_poi_item.distance)).setText(Math.round(distance / 1000) + " km");
				} else {
					((TextView) morePoiView.findViewById(R.more_poi_item.distance)).setText(Math.round(distance) + " m");
				}
			} catch (Exception ex) {
				// A failing id is logged and its row skipped; any row already added stays in the
				// list.
				Log.e(getClass().getName(), "POI id: " + id);
				ex.printStackTrace();
			}
		}
	}

}
