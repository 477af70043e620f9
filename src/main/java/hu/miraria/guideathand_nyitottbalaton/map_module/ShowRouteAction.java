/*
 * Selection hook that highlights an extra-POI overlay, records it as the selected item and shows
 * its POI in the info panel and the side panel.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

final class ShowRouteAction implements Listener {
	final GAHMapActivity	activity;
	private final ExtraPoiOverlay	route;

	ShowRouteAction(final GAHMapActivity activity, final ExtraPoiOverlay route) {
		this.activity = activity;
		this.route = route;
	}

	@Override
	public final void onDone() {
		route.setHighlighted(true);
		activity.selectedItem = route;
		activity.infoPanel.showExtraPoi(route.getExtraPOI(), false);
		activity.sidePanel.show();
	}
}
