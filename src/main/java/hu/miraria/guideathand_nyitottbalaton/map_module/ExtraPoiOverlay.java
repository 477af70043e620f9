/*
 * Map marker for an extra POI whose icon is a category icon plus recommended and events badges,
 * shared through a static cache. draw rebuilds the icon only when the zoom differs from the last
 * one drawn, and setHighlighted forces a rebuild by resetting that zoom. Closed state is fixed at
 * construction from isOpenNow, and closed markers ignore highlighting. Taps are forwarded to a
 * listener when one is set.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.bitmap.PixelBuffer;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays.MarkerOverlay;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.PoiHolder;

import java.util.HashMap;
import java.util.Map;

public final class ExtraPoiOverlay extends MarkerOverlay implements PoiHolder {
	/**
	 * Shared by all overlays and keyed by category and the four flags but not by zoom. Each entry
	 * holds one zoom level, so a lookup at another zoom rebuilds and replaces it.
	 */
	private static Map<String, ResultHolder> ICON_CACHE = new HashMap<String, ResultHolder>();
	
	private ExtraPOI poi;
	private int lastState = 0;
	private boolean inactive;
	private boolean highlighted;
	private Listener tapListener;
	
	public ExtraPoiOverlay(ExtraPOI poi, MapAssets settings) {
		super(
			poi.getCoordinate(),
			settings.getCommonPoiIcon(poi.getMainCategory())
		);
		this.poi = poi;
		this.inactive = !poi.isOpenNow();
	}
	
	// Icons are cached per category and flag combination and rebuilt when the zoom level changes.
	private static PixelBuffer createIcon(
		int categoryId,
		int zoomLevel,
		boolean isRecommended,
		boolean hasEvents,
		boolean isActive,
		boolean isClosed
	) {
		String key = "" +
			categoryId + "-" +
			(isRecommended ? "1" : "0") + "-" +
			(hasEvents ? "1" : "0") + "-" +
			(isActive ? "1" : "0") + "-" +
			(isClosed ? "1" : "0");
		ResultHolder rv = ICON_CACHE.get(key);
		if (rv == null || rv.index != zoomLevel) {
			final int iconSize = 35;
			// Icons shrink below zoom 18: zoom 17 gives 1/1 = 1.0, zoom 16 gives 0.5 and zoom 15
			// gives about 0.33.
			float mapScale = zoomLevel >= 18 ? 1.0f : (1.0f / (18 - zoomLevel));
			rv = new ResultHolder((byte) 0);
			Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			MapAssets assets = GuideAtHandApplication.getInstance().getSettings();
			Paint paint = new Paint();
	
			try {
				// The closed icon takes precedence over the inverted icon. If getting the icon
				// fails, the failure is logged and the badges are still drawn and cached.
				PixelBuffer icon =
					isClosed ? assets.getCommonPoiClosedIcon(categoryId) :
					(isActive ? assets.getCommonPoiInvertIcon(categoryId) : assets.getCommonPoiIcon(categoryId));
				icon.draw(canvas, 0, 0, paint);
			} catch (Exception e) {
				Log.e("getExtraPOIIconImage", "Cannot get icon for category: " + categoryId, e);
			}
			
			if (isRecommended) {
				MapAssets.recommendedIcon.draw(canvas, 0, 0, paint);
			}
			
			if (hasEvents) {
				MapAssets.eventsIcon.draw(canvas, 0, 0, paint);
			}
			
			rv.value = new PixelBuffer(bitmap);
			rv.value = rv.value.scaled(mapScale);
			rv.index = zoomLevel;
	
			ExtraPoiOverlay.ICON_CACHE.put(key, rv);
		}
		
		return rv.value;
	}
	
	public ExtraPOI getExtraPOI() {
		return poi;
	}

	@Override
	public void draw(
		android.graphics.Canvas canvas,
		long poiX,
		long poiY,
		int zoomLevel,
		long worldSize,
		long originX
	) {
		// lastState starts at 0, so the first draw at any nonzero zoom builds the icon. The
		// rebuilt bitmap goes into the inherited icon field before super.draw runs.
		if (zoomLevel != lastState) {
			lastState = zoomLevel;
			boolean isRecommended = poi.getPriority() == 1;
			boolean hasEvents = poi.getPois().size() > 0;
			// An inactive marker passes true for both flags, so it always gets the closed icon.
			// Only open highlighted markers get the inverted one.
			icon = createIcon(
				poi.getMainCategory(),
				zoomLevel,
				isRecommended,
				hasEvents,
				inactive || highlighted,
				inactive
			);
		}
		super.draw(canvas, poiX, poiY, zoomLevel, worldSize, originX);
	}

	public void setTapListener(Listener tapListener) {
		this.tapListener = tapListener;
	}

	public void setHighlighted(boolean highlighted) {
		if (!inactive) {
			this.highlighted = highlighted;
			lastState = 0;
		}
	}
	
	/**
	 * Coordinates and zoom are not examined. The method notifies the listener and returns true
	 * whenever a listener is set.
	 */
	@Override
	public boolean hitTest(long latX, long latY, int zoomLevel) {
		boolean r = false;
		
		if (tapListener != null) {
			tapListener.onDone();
			r = true;
		}
		
		return r;
	}

	@Override
	public boolean isSelected() {
		return highlighted;
	}

	@Override
	public void setSelected(boolean selected) {
		setHighlighted(selected);
	}

	@Override
	public void refresh() {}

	@Override
	public POI getPoi() {
		return poi;
	}
}
