/*
 * Map marker for one moment, placed at the moment's coordinate and drawn with the moment icon from
 * MapAssets. setHighlighted swaps that icon for the inverted variant and back, and hitTest hands a
 * tap to the callback set through setListener.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays.MarkerOverlay;
import hu.miraria.guideathand_nyitottbalaton.moments_module.model.Moment;

/**
 * Moment marker overlay on map
 */
public final class MomentOverlayItem extends MarkerOverlay {
	
	private ActionCallback listener;

	/**
	 * Kept after construction only so setHighlighted can pick between the two moment icons.
	 */
	private MapAssets colors;

	private Moment moment;
	
	public MomentOverlayItem(MapAssets colors, Moment moment) {
		super(moment.getCoordinate(), colors.momentIcon);
		this.moment = moment;
		this.colors = colors;
	}

	public final Moment getMoment() {
		return moment;
	}
	
	/**
	 * Set listener to call when moment clicked
	 */
	public final void setListener(ActionCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * Only reassigns the inherited icon field; nothing here triggers a redraw.
	 */
	public final void setHighlighted(boolean highlighted) {
		if(highlighted) {
			icon = colors.momentInvIcon;
		} else {
			icon = colors.momentIcon;
		}
	}
	
	/**
	 * The x, y and z arguments are not examined: with a listener set, every call fires onComplete
	 * and reports a hit, and without one it always returns false.
	 */
	@Override
	public final boolean hitTest(long x, long y, int z) {
		
		if (listener != null) {
			listener.onComplete();
			
			return true;
		}

		return false;
	}
	
}
