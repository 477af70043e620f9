/*
 * Binds tours to tourlist_item rows showing title, description, length, average time, distance, a
 * price label and a logo. The constructor uses the given list as both the full and the visible
 * list and turns the current location into zoom-18 tile coordinates once. filter rebuilds the
 * visible list from the full one and asks the list to redraw. getView computes each tour's
 * distance once into a cache, picks price text and background from the license check and the
 * override map, and loads the logo through the bitmap cache.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.Tour;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;
import hu.miraria.guideathand_nyitottbalaton.utils.BitmapCache;
import hu.miraria.guideathand_nyitottbalaton.utils.FormatUtils;
import hu.miraria.guideathand_nyitottbalaton.utils.ImageTransforms;
import hu.miraria.guideathand_nyitottbalaton.utils.LicenseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TourListAdapter extends BaseAdapter {
	private Activity activity;
	private BitmapCache pathResolver;
	private List<Tour> visibleTours, allTours;
	/**
	 * Keyed by Tour, so it depends on Tour's equals and hashCode. Entries are never removed, which
	 * stays correct because the origin never changes.
	 */
	private Map<Tour, Double> distanceCache = new HashMap<Tour, Double>();
	/**
	 * Tile coordinates at zoom 18 of the location passed to the constructor; all distances are
	 * measured from this fixed point.
	 */
	private long originX, originY;
	private AppLogger logger = new AppLogger(this.getClass().getName());
	private String freeLabel;
	private String boughtLabel;
	private String filterText = "";
	/**
	 * Tour id to price text; may be null, and getView then treats every tour as having no
	 * override.
	 */
	private Map<String, String> priceOverrides;

	public TourListAdapter(Activity activity, List<Tour> visibleTours,
			BitmapCache pathResolver, GAHGeoPoint currentLocation, Map<String,String> price) {
		this.activity = activity;
		this.visibleTours = visibleTours;
		// Both fields refer to the caller's list. filter replaces only visibleTours, so allTours
		// keeps every tour for later filters.
		this.allTours = visibleTours;
		this.pathResolver = pathResolver;
		this.priceOverrides=price;

		GuideAtHandApplication app = (GuideAtHandApplication) activity
				.getApplication();
		final LanguageManager languageService = (LanguageManager) app
				.getService(LanguageManager.class);
		freeLabel = languageService.getText("Free");
		boughtLabel = languageService.getText("Bought");

		originX = MercatorMath.lonToTileX(currentLocation.getLongitude(),
				18);
		originY = MercatorMath.latToTileY(currentLocation.getLatitude(),
				18);
	}

	/**
	 * Case-insensitive substring match on the title: "lake" matches "Lake Trail", since "LAKE" is
	 * found at index 0. An empty filter matches every tour, and a null filter throws.
	 */
	public final void filter(final String filter) {
		filterText = filter;
		visibleTours=new ArrayList<Tour>();

		for (Tour t: allTours) {
			if (t.getTitle().toUpperCase().indexOf(filter.toUpperCase())>=0) {
				visibleTours.add(t);
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return visibleTours.size();
	}

	@Override
	public final Object getItem(int position) {
		return visibleTours.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Tour ids must be numeric strings; a non-numeric id throws NumberFormatException here.
		return Long.parseLong(visibleTours.get(position).getId());
	}

	@Override
	public final int getItemViewType(int position) {
		// The list only asks for positions below getCount(), so the result is 0. getViewTypeCount
		// is not overridden and keeps BaseAdapter's single type.
		if (position < visibleTours.size())
			return 0;
		else
			return 1;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so each field below is set on every call so no value from a
		// previous tour is left behind.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.tourlist_item, null);
		}
		final Tour tour = visibleTours.get(position);
		// Set tour into view
		final TextView titleTextView = (TextView) convertView
				.findViewById(R.tourlist_item.title);
		final String title = tour.getTitle();
		titleTextView.setText(title.toUpperCase());

		final TextView description = (TextView) convertView
				.findViewById(R.tourlist_item.description);
		description.setText(tour.getShortDescription());

		final TextView tourLength = (TextView) convertView
				.findViewById(R.tourlist_item.length);
		tourLength.setText(tour.getLength());

		final TextView avgTime = (TextView) convertView
				.findViewById(R.tourlist_item.avgTime);
		avgTime.setText(tour.getAvgTime());

		// Distance from the current location, cached per tour
		double currentDistance = 0;
		// The distance is computed only on a tour's first display, then read back from the cache
		// on later scrolls.
		if (!distanceCache.containsKey(tour)) {
			final long tourX = MercatorMath.lonToTileX(tour.getLongitude(),
					18);
			final long tourY = MercatorMath.latToTileY(tour.getLatitude(),
					18);
			distanceCache.put(tour,
					MercatorMath.pixelDistance(tourX, tourY, originX, originY));
		}
		currentDistance = distanceCache.get(tour);

		GuideAtHandApplication app = (GuideAtHandApplication) activity
				.getApplication();
		PersistentStore persistentStore = (PersistentStore) app
				.getService(PersistentStore.class);

		final TextView distance = (TextView) convertView
				.findViewById(R.tourlist_item.distance);
		// The cast truncates the distance toward zero, and the unit is read from the store on each
		// bind.
		distance.setText(FormatUtils.formatDistance((int) currentDistance,
				(String) persistentStore.get("distance_unit")));

		// Price label depends on whether the tour is licensed
		LicenseManager licenseService = (LicenseManager)app.getService(LicenseManager.class);
		// A licensed tour shows "Bought" if its id has an override and "Free" otherwise, both on
		// the bought background. An unlicensed tour shows its override text on the price
		// background, or "Free" on the free background when it has no override or the map is null.
		if (licenseService.verifyLicense(tour.getId())) {
			if (priceOverrides==null || !priceOverrides.containsKey(tour.getId())) {
				((TextView) convertView.findViewById(R.tourlist_item.price))
						.setText(freeLabel);
				((ImageView) convertView.findViewById(R.tourlist_item.price_image))
				.setBackgroundResource(R.drawable.price_bg_bought);
			} else {
				((TextView) convertView.findViewById(R.tourlist_item.price))
						.setText(boughtLabel);
				((ImageView) convertView.findViewById(R.tourlist_item.price_image))
				.setBackgroundResource(R.drawable.price_bg_bought);
			}
			convertView.findViewById(R.tourlist_item.price).setVisibility(View.VISIBLE);
			convertView.findViewById(R.tourlist_item.price_image).setVisibility(View.VISIBLE);
			
		} else {
			if (priceOverrides!=null) {
				if (priceOverrides.containsKey(tour.getId())) {
					((TextView) convertView.findViewById(R.tourlist_item.price))
							.setText(priceOverrides.get(tour.getId()));
					((ImageView) convertView.findViewById(R.tourlist_item.price_image))
					.setBackgroundResource(R.drawable.price_bg_price);
				} else {
					((TextView) convertView.findViewById(R.tourlist_item.price))
							.setText(freeLabel);
					((ImageView) convertView.findViewById(R.tourlist_item.price_image))
					.setBackgroundResource(R.drawable.price_bg_free);
				}
				convertView.findViewById(R.tourlist_item.price).setVisibility(View.VISIBLE);
				convertView.findViewById(R.tourlist_item.price_image).setVisibility(View.VISIBLE);
			} else {
				((TextView) convertView.findViewById(R.tourlist_item.price))
					.setText(freeLabel);
				((ImageView) convertView.findViewById(R.tourlist_item.price_image))
				.setBackgroundResource(R.drawable.price_bg_free);
				convertView.findViewById(R.tourlist_item.price).setVisibility(View.VISIBLE);
				convertView.findViewById(R.tourlist_item.price_image).setVisibility(View.VISIBLE);
			}
		}
		
		// Set tour logo image
		try {
			Bitmap bitmap = pathResolver.getOrLoad("file://"
					+ MapAssets.resolveContentPath(tour.getLogo() + ".gh"));

			((ImageView) convertView.findViewById(R.tourlist_item.image))
					.setImageBitmap(ImageTransforms.roundCorners(bitmap, false));
		} catch (Exception e) {
			((ImageView) convertView.findViewById(R.tourlist_item.image))
					.setImageBitmap(null);
			logger.error("Cannot open bitmap: "
					+ MapAssets.resolveContentPath(tour.getLogo() + ".gh"), e);
		}
		convertView.invalidate();

		return convertView;
	}
}
