/*
 * Builds the detail screen for one extra POI from the "poi" intent extra. onSetup inflates the
 * layout, then onPrepare reads the extras and calls showPoi, which fills every view and attaches
 * listeners. Each view gets its listener, a grey-out or a computed text. The user's position and
 * each POI are projected to zoom-18 tile coordinates to get distances. Up to five other POIs of
 * the same main category are listed as rows. The share buttons are bound to a URL built from the
 * current language and the POI id.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.location.LocationProvider;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;
import hu.miraria.guideathand_nyitottbalaton.utils.FormatUtils;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;
import hu.miraria.guideathand_nyitottbalaton.utils.ShareHelper;

import java.util.ArrayList;
import java.util.List;

public class ExtraPOIViewActivity extends GAHActivity {
	/**
	 * Used only to log failures while building the related-POI rows.
	 */
	AppLogger logger = new AppLogger(getClass().getName());

	public ExtraPOIViewActivity() {
		super();
	}

	@Override
	protected final void onSetup() {
		setContentView(R.layout.extra_poiview);
	}

	/**
	 * Rebuilds the whole screen for the given POI; fromPoiList decides what the map button does
	 * and is passed on to each related-POI row.
	 */
	public final void showPoi(ExtraPOI poi, boolean fromPoiList) {
		GuideAtHandApplication appInstance = (GuideAtHandApplication) getApplication();
		LocationProvider locationProvider = appInstance.getService(LocationProvider.class);
		PoiManager poiManager = appInstance.getService(PoiManager.class);
		LanguageManager languageManager = appInstance.getService(LanguageManager.class);

		HeaderButtons.showBackButton((Activity) this);

		// The favourite icon is set from PoiManager's current state before the toggle listener is
		// attached.
		if (poiManager.isFavorite(poi)) {
			((ImageView) findViewById(R.share_panel.favorite_button)).setImageResource(R.drawable.favorite_on);
		} else {
			((ImageView) findViewById(R.share_panel.favorite_button)).setImageResource(R.drawable.favorite_off);
		}

		findViewById(R.share_panel.favorite_button).setOnClickListener(new FavoriteToggleListener(this, poiManager, poi));

		((TextView) findViewById(R.extra_poiview.title)).setText(poi.getTitle().toUpperCase());
		((TextView) findViewById(R.extra_poiview.description)).setText(poi.getDescription());
		findViewById(R.extra_poiview.description).setOnClickListener(new ShowMenuListener(this));
		findViewById(R.extra_poiview.close).setOnClickListener(new HideMenuListener(this));

		String web = poi.getWeb();
		String email = poi.getEmail();
		String phone = poi.getPhone1();

		// A missing phone, email or web address greys out its label and leaves it without a click
		// listener.
		if (phone == null || "".equals(phone)) {
			((TextView) findViewById(R.extra_poiview.phone_call)).setTextColor(Color.GRAY);
		} else {
			findViewById(R.extra_poiview.phone_call).setOnClickListener(new CallNumberListener(this, phone));
		}

		if (email == null || "".equals(email)) {
			((TextView) findViewById(R.extra_poiview.email)).setTextColor(Color.GRAY);
		} else {
			findViewById(R.extra_poiview.email).setOnClickListener(new EmailListener(this, email));
		}

		if (web == null || "".equals(web)) {
			((TextView) findViewById(R.extra_poiview.web)).setTextColor(Color.GRAY);
		} else {
			findViewById(R.extra_poiview.web).setOnClickListener(new OpenWebPageListener(this, web));
		}

		// The POI and the user's location are both projected at zoom 18, and pixelDistance
		// measures between the two points; zoom18Lon and zoom18Lat hold the user's projected X and
		// Y and are reused for every related POI below.
		long zoom18X = MercatorMath.lonToTileX(poi.getCoordinate().getLongitude(), 18);
		long zoom18Y = MercatorMath.latToTileY(poi.getCoordinate().getLatitude(), 18);

		long zoom18Lon = MercatorMath.lonToTileX(locationProvider.getLocation().getLongitude(), 18);
		long zoom18Lat = MercatorMath.latToTileY(locationProvider.getLocation().getLatitude(), 18);

		double distance = MercatorMath.pixelDistance(zoom18X, zoom18Y, zoom18Lon, zoom18Lat);
		PersistentStore settings = appInstance.getService(PersistentStore.class);

		((TextView) findViewById(R.extra_poiview.distance)).setText(FormatUtils.formatDistance((int) (distance), (String) settings.get("distance_unit")));

		// The localized "NearBy" text carries a "*1" placeholder, which is replaced by the
		// lowercased name of the POI's main category.
		String nearbyText = languageManager.getText("NearBy");
		String categoryText = poiManager.getCategory(poi.getMainCategory()).getName().toLowerCase();
		((TextView) findViewById(R.extra_poiview.more_text)).setText(nearbyText.replace("*1", categoryText));

		findViewById(R.extra_poiview.navigate).setOnClickListener(new NavigatePoiListener(this, locationProvider, poi));

		if (fromPoiList) {
			findViewById(R.extra_poiview.map).setOnClickListener(new OpenOnMapListener(this, poi));
		} else {
			findViewById(R.extra_poiview.map).setOnClickListener(new CloseActivityListener(this));
		}

		int keepPoints = 5;

		LinearLayout otherContainer = (LinearLayout) findViewById(R.extra_poiview.other_container);
		// Clearing the container first keeps a repeated showPoi call from appending rows to those
		// of an earlier call.
		otherContainer.removeAllViews();

		List<ExtraPOI> extraPOIs = poiManager.getPoisForCategory(0);

		List<ExtraPOI> selectedExtraPOIs = new ArrayList<ExtraPOI>();

		int index = 0;

		// Keeps POIs whose main category matches and whose coordinate differs from the shown POI,
		// so the POI itself is not listed; index counts only kept items.
		for (ExtraPOI actualPOI : extraPOIs) {
			if ((actualPOI.getMainCategory() == poi.getMainCategory()) && !actualPOI.getCoordinate().equals(poi.getCoordinate())) {
				selectedExtraPOIs.add(actualPOI);
				index++;
			}

			// Stops once keepPoints (5) matches are collected, e.g. with 8 matches the loop ends
			// right after the fifth is added.
			if (index > keepPoints - 1) {
				break;
			}
		}

		// Row count is the smaller of the matches and 5, e.g. 3 matches give 3 rows.
		int poiCount = selectedExtraPOIs.size() < keepPoints ? selectedExtraPOIs.size() : keepPoints;

		for (int i = 0; i < poiCount; i++) {
			try {
				ExtraPOI otherPoi = selectedExtraPOIs.get(i);

				// Each row is inflated, filled and added before its distance is computed, so a
				// failure in the distance step still leaves the row in place.
				View morePoiView = getLayoutInflater().inflate(R.layout.more_poi_item, null);

				morePoiView.setOnClickListener(new ShowPoiListener(this, otherPoi, fromPoiList));
				((TextView) morePoiView.findViewById(R.more_poi_item.title)).setText(otherPoi.getTitle().toUpperCase());
				((TextView) morePoiView.findViewById(R.more_poi_item.description)).setText(otherPoi.getDescription());
				otherContainer.addView(morePoiView);

				long otherPoiZoom18X = MercatorMath.lonToTileX(otherPoi.getCoordinate().getLongitude(), 18);
				long otherPoiZoom18Y = MercatorMath.latToTileY(otherPoi.getCoordinate().getLatitude(), 18);

				distance = MercatorMath.pixelDistance(otherPoiZoom18X, otherPoiZoom18Y, zoom18Lon, zoom18Lat);

				// Distances above 1000 are shown rounded in km, otherwise in m: 1500 gives
				// Math.round(1.5) = "2 km", exactly 1000 gives "1000 m".
				if (distance > 1000) {
					((TextView) morePoiView.findViewById(R.more_poi_item.distance)).setText(Math.round(distance / 1000) + " km");
				} else {
					((TextView) morePoiView.findViewById(R.more_poi_item.distance)).setText(Math.round(distance) + " m");
				}
			} catch (Exception ex) {
				// A failing row is logged and skipped; the loop goes on with the next one.
				logger.error("Cannot add more POI-s for extra poi!", ex);
			}
		}

		// Facebook, Twitter and email sharing all use the same link built from the current
		// language and the POI id.
		ShareHelper.bindFacebookButton(this, languageManager.getText("FacebookShareCommonPoi"), poi.getTitle() + " - GUIDE@HAND", "http://sights.example/"
				+ languageManager.getCurrentLanguage() + "/sight/" + poi.getId(), null);

		ShareHelper.bindTwitterButton(this,
				poi.getTitle() + " http://sights.example/" + languageManager.getCurrentLanguage() + "/sight/" + poi.getId());

		String description = "";

		// Only the first line of the description is shared, e.g. "Castle\nOpen daily" gives
		// "Castle"; a null description or one with no newline leaves it empty.
		if ((poi.getDescription() != null) && (poi.getDescription().indexOf('\n') >= 0)) {
			description = poi.getDescription().substring(0, poi.getDescription().indexOf('\n'));
		}

		ShareHelper.bindEmailButton(this, poi.getTitle(), description + "\n\n" + languageManager.getText("FacebookShareCommonPoi") + "\n"
				+ "http://sights.example/" + languageManager.getCurrentLanguage() + "/sight/" + poi.getId(), null);
	}

	@Override
	protected final void onPrepare() {
		Intent intent = getIntent();

		// The intent must carry a "poi" extra.
		ExtraPOI poi = (ExtraPOI) intent.getExtras().get("poi");
		// When the extra is absent the flag defaults to false, so the map button gets the
		// CloseActivityListener.
		showPoi(poi, intent.getBooleanExtra("from_poi_list", false));
	}
}
