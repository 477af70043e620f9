package hu.miraria.guideathand_nyitottbalaton.poi_module.marker;

import android.graphics.Canvas;
import android.os.SystemClock;

import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays.MarkerOverlay;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.PoiHolder;

/**
 * Map marker for one POI; its icon follows the POI priority and switches to an inverse icon while
 * blinking or to the inactive icon once refreshed.
 */
public final class PoiMarker extends MarkerOverlay implements PoiHolder {
	private final MapAssets mapIcons;

	private int poiType;

	private PoiActionListener listener;

	private boolean blinking = false;

	private long blinkTime = 0;

	private int blinkPhase;

	private boolean selected;

	private final POI poi;

	public static boolean globalEnabled = true;

	private boolean alwaysVisible = false;

    /** 
     * Creates a new point-of-interest marker for the given
     * point of interest and map assets.
     * 
     * @param poi the point of interest shown by the marker
     * @param mapIcons the map assets used to display the marker
     * 
     * @param alwaysVisible whether the marker is drawn even when
     * globalEnabled is false
     */
	public PoiMarker(final POI poi, final MapAssets mapIcons, final boolean alwaysVisible) {
		super(poi.getCoordinate(), mapIcons.poiIcon1Map);
		this.mapIcons = mapIcons;
		// Priority 3 and 2 get their own icons; any other value, including 0 or negative, falls
		// back to the type 1 icon.
		poiType = poi.getPriority();
		this.poi = poi;
		this.alwaysVisible = alwaysVisible;
		// Overrides the type 1 icon passed to super so the first draw already shows the right
		// priority.
		updateIcon(0);
	}

	/**
	 * Phase 0 picks the normal icon for the priority, any other phase the inverse icon.
	 */
	private void updateIcon(final int phase) {
		if (phase == 0) {
			if (poiType == 3) {
				icon = mapIcons.poiIcon3Map;
			} else if (poiType == 2) {
				icon = mapIcons.poiIcon2Map;
			} else {
				icon = mapIcons.poiIcon1Map;
			}
		} else {// blinking icons
			if (poiType == 3) {
				icon = mapIcons.poiIcon3MapInverse;
			} else if (poiType == 2) {
				icon = mapIcons.poiIcon2MapInverse;
			} else {
				icon = mapIcons.poiIcon1MapInverse;
			}
		}
	}

	@Override
	public final void draw(final Canvas canvas, final long left,
			final long top, final int localMapZoom2, final long center,
			final long eventY) {
		// Hidden status 2 hides the marker unless refresh() has marked it selected.
		if ((poi.getHiddenStatus() == 2) && !selected) {
			return;
		}

		if (!globalEnabled && !alwaysVisible) {
			return;
		}

		// The current icon is drawn before the blink phase flips, so a new icon shows from the
		// next draw on.
		super.draw(canvas, left, top, localMapZoom2, center, eventY);
		if (blinking) {
			// The phase flips only when draw runs after blinkTime; with no redraws the marker
			// stops alternating. Each flip holds for at least 1000 ms.
			if (SystemClock.uptimeMillis() >= blinkTime) {
				blinkPhase = (blinkPhase == 0) ? 1 : 0;
				blinkTime = SystemClock.uptimeMillis() + 1000;
			}
			updateIcon(blinkPhase);
		} else if (selected) {
			icon = mapIcons.poiInactiveIcon;
		}
	}

	public final void setListener(final PoiActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Calls the action listener if markers are enabled and this one is
	 * not hidden.
	 * 
	 * @param x
	 *            the x coordinate of the pressed point
	 * @param y
	 *            the y coordinate of the pressed point
	 * @param mapZoom
	 *            the current map zoom level
	 * 
	 * @return true, if the listener was called
	 */
	@Override
	public final boolean hitTest(final long x, final long y, final int mapZoom) {
		// Unlike draw, alwaysVisible does not bypass this check, so an always-visible marker
		// cannot be tapped while markers are globally disabled.
		if (!globalEnabled) {
			return false;
		}

		if ((poi.getHiddenStatus() == 2) && !selected) {
			return false;
		}

		// With no listener set the tap is not consumed.
		if (listener != null) {
			listener.onAction();
			return true;
		}
		return false;
	}

	@Override
	public final boolean isSelected() {
		return selected;
	}

	@Override
	public final long getMinScale() {
		// Returns the next blink deadline in uptime milliseconds, or Long.MAX_VALUE when not blinking.
		return blinking ? blinkTime : Long.MAX_VALUE;
	}

	@Override
	public final void setSelected(final boolean blink) {
		blinking = blink;
		if (blink) {
			// A deadline of now makes the first draw flip the phase at once.
			blinkTime = SystemClock.uptimeMillis();
			blinkPhase = 0;
		} else {
			blinkTime = 0;
			blinkPhase = 0;
		}

		updateIcon(blinkPhase);
	}

	@Override
	public final void refresh() {
		// Once set, selected is never cleared by this class.
		selected = true;
		icon = mapIcons.poiInactiveIcon;
	}

	@Override
	public final POI getPoi() {
		return poi;
	}
}
