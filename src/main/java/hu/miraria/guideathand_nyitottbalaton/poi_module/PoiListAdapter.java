/*
 * Adapter for a searchable POI list that shows each POI's thumbnail, title, description, shortened
 * category name, favourite marker and distance from a fixed origin. A search narrows the shown
 * list by matching the ASCII-lowercased query against each POI's filter title. getCount, getItem
 * and getView all read that filtered list. Distances are computed once per POI in zoom-18 tile
 * space and cached.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand_nyitottbalaton.utils.FormatUtils;
import hu.miraria.guideathand_nyitottbalaton.views.ManagedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PoiListAdapter extends BaseAdapter {

	private PoiManager poiManager;
	
	/**
	 * Origin projected to zoom-18 tile coordinates from the position given at construction.
	 */
	private long originX, originY;
	
	/**
	 * The subset of pois that is shown; every position-based method indexes into this list.
	 */
	private List<ExtraPOI> filteredPois;
	private List<ExtraPOI> pois;
	private Activity activity;
	
	/**
	 * Pixel distance per POI, kept across filter changes since the origin does not change after
	 * construction.
	 */
	private Map<ExtraPOI, Double> distanceCache = new HashMap<ExtraPOI, Double>();
	private String filterText = "";
	private String unit;
	
	public PoiListAdapter(Activity activity, List<ExtraPOI> pois, GAHGeoPoint pos, String unit)
	{

		this.activity = activity;
		this.pois = pois;
		// Runs before the origin, manager and unit are set, because it only needs pois and
		// filterText.
		this.applyFilter();
		this.originX = MercatorMath.lonToTileX(pos.getLongitude(), 18);
		this.originY = MercatorMath.latToTileY(pos.getLatitude(), 18);
		this.poiManager = ((GuideAtHandApplication)activity.getApplication()).getService(PoiManager.class);
		this.unit = unit;
	}
	
	private void applyFilter()
	{
		if("".equals(this.filterText))
		{
			this.filteredPois = this.pois;
		}

		// Folds the query to ASCII lowercase before the substring test below.
		this.filterText = FormatUtils.toAsciiLowercase(this.filterText);

		this.filteredPois = new ArrayList<ExtraPOI>();

		// Keeps POIs whose filter title contains the query anywhere. An empty query is contained
		// in every string, so it keeps all POIs.
		for(ExtraPOI poi : this.pois) {
			if(poi.getFilterTitle().indexOf(this.filterText) >= 0) {
				this.filteredPois.add(poi);
			}
		}
	}
	
	public final void setFilterText(String filterText)
	{
		// The query is lowercased here and folded further in applyFilter. notifyDataSetChanged
		// then makes the list query getCount and getView again.
		this.filterText = filterText.toLowerCase();
		this.applyFilter();
		
		this.notifyDataSetChanged();
	}
	
	public final int getCount() {
		return this.filteredPois.size();
	}

	public final Object getItem(int position) {
		return this.filteredPois.get(position);
	}

	/**
	 * Ids are positions in the filtered list, so they change whenever the filter changes.
	 */
	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View item, ViewGroup group) {
		// Recycled rows are reused, and every field below is set again on each bind.
		if(item == null) {

			item = activity.getLayoutInflater().inflate(R.layout.poilist_item, null);
		}
		
		ExtraPOI poi = this.filteredPois.get(position);

		if(this.poiManager.isFavorite(poi))
		{
			item.findViewById(R.poilist_item.favorite).setVisibility(View.VISIBLE);
		}
		else
		{
			item.findViewById(R.poilist_item.favorite).setVisibility(View.GONE);
		}

		ManagedImageView thumbnailView = (ManagedImageView) item.findViewById(R.poilist_item.image);

		// The thumbnail is requested at 57 by 62.
		thumbnailView.setImage(PoiManager.getPoiBitmap(poi, 57, 62));
		
		String title = poi.getTitle();
		String description = poi.getDescription();
		
		
		TextView titleView = (TextView) item.findViewById(R.poilist_item.title);
		titleView.setText(title);
		TextView descriptionView = (TextView) item.findViewById(R.poilist_item.description);
		descriptionView.setText(description);
		
		String categoryName = poi.getCategory();
		// Names longer than 20 characters are cut to their first 20 plus " ...", e.g. a
		// 25-character name shows 20 characters then the ellipsis.
		if(categoryName.length() > 20)
			categoryName = categoryName.substring(0, 20) + " ...";
		
		((TextView) item.findViewById(R.poilist_item.category)).setText(categoryName);
		
		// The distance comes from the cache or is computed at zoom 18, then it is truncated to int
		// and formatted with the unit given at construction.
		double distance;
		
		if(!this.distanceCache.containsKey(poi))
		{
			long x = MercatorMath.lonToTileX(poi.getCoordinate().getLongitude(), 18);
			long y = MercatorMath.latToTileY(poi.getCoordinate().getLatitude(), 18);
			distance = MercatorMath.pixelDistance(x, y, this.originX, this.originY);
			this.distanceCache.put(poi, distance);
		}
		else
		{
			distance = this.distanceCache.get(poi).doubleValue();
		}
		
		((TextView) item.findViewById(R.poilist_item.distance)).setText(FormatUtils.formatDistance((int)distance, this.unit));
		
		return item;
	}

}
