/*
 * Callback that PoiMarker.hitTest invokes when an enabled marker that is not hidden is hit.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module.marker;

public interface PoiActionListener {
	public void onAction();
}
