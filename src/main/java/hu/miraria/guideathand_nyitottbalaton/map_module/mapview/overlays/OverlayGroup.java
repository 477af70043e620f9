/*
 * Combines child overlays into one overlay. Bounds are the union of the children's bounds, hit
 * tests pass through to the children, and drawing happens group by group. groupIds holds the
 * distinct group numbers of the children, sorted ascending. addOverlay and insertOverlay keep that
 * list current, and both call invalidate so the union is rebuilt.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OverlayGroup extends Overlay2 {

	private List<Overlay2> overlays = new ArrayList<Overlay2>();
	
	private List<Integer> visibleGroups = null;
	
	private List<Integer> groupIds = new ArrayList<Integer>();
	
	private String name;
	
	public OverlayGroup(String name) {
		this.name = name;
	}

	/**
	 * Only adds ids not already listed; an id that no child uses any more is kept.
	 */
	public final void refreshGroupIds() {
		invalidate();
		for (Overlay2 ov : overlays) {
			if (! groupIds.contains(ov.getGroup())) {
				groupIds.add(ov.getGroup());
			}
		}
		Collections.sort(groupIds);
	}
	
	@Override
	protected final void updateBounds(int zoom) {
		bounds = new RectF();
		for (Overlay2 layer : overlays) {
			RectF lb = layer.getBounds(zoom);
			
			// The first child's box seeds the union; without this step the empty starting
			// rectangle at 0,0 would be stretched to include the origin.
			if (bounds.isEmpty())
				bounds.set(layer.getBounds(zoom));
			if (lb.left < bounds.left)
				bounds.left = lb.left;
			if (lb.top < bounds.top)
				bounds.top = lb.top;
			if (lb.right > bounds.right)
				bounds.right = lb.right;
			if (lb.bottom > bounds.bottom)
				bounds.bottom = lb.bottom;
			
		}
	}

	@Override
	public final void draw(Canvas cvs, long viewX, long viewY, int zoom, long screenWidth,
			long screenHeight) {
		
		// Lower group numbers are drawn first and so end up beneath higher ones. Within a group,
		// list order decides. A child whose group is missing from groupIds is not drawn.
		for (int grp : groupIds) {
			for (Overlay2 ol : overlays) {
				if (ol.getGroup() == grp) {
					ol.draw(cvs, viewX, viewY, zoom, screenWidth, screenHeight);
				}
			}
		}
	}

	public final void addOverlay(Overlay2 layer) {
		overlays.add(layer);
		invalidate();
		if (! groupIds.contains(layer.getGroup())) {
			groupIds.add(layer.getGroup());
		}
		Collections.sort(groupIds);
	}
	
	public final void insertOverlay(Overlay2 layer) {
		// Placing the overlay at index 0 makes it draw first within its group, so it sits under
		// the group's other members.
		overlays.add(0, layer);
		invalidate();
		if (! groupIds.contains(layer.getGroup())) {
			groupIds.add(layer.getGroup());
		}
		Collections.sort(groupIds);
	}
	
	public final void setVisibleGroups(List<Integer> grp) {
		this.visibleGroups = grp;
	}
	
	
	@Override
	public final boolean hitTest(long wx, long wy, int zoom) {
		for (Overlay2 o : overlays) {
			// The expanded box is a cheap first filter; the child's own hitTest decides the
			// result, and the first child that accepts ends the search.
			if (o.getHitBounds(zoom).contains(wx, wy)) {
				if (o.hitTest(wx, wy, zoom))
					return true;
			}
		}
		return false;
	}

	@Override
	public final long getMinScale() {
		long min = Long.MAX_VALUE;
		for (Overlay2 o : overlays) {
			min = Math.min(o.getMinScale(), min);
		}
		return min >= Long.MAX_VALUE ? Long.MAX_VALUE : min;
	}
	

	public final String getName() {
		return this.name;
	}
	
	public final void clear() {
		overlays.clear();
		groupIds.clear();
	}
	
	public final List<Integer> getVisibleGroups() {
		return this.visibleGroups;
	}
}
