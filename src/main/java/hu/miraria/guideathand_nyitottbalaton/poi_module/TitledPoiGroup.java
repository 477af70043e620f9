/*
 * Holds a titled group of POIs for POIViewActivity; the list starts empty and getPois returns that
 * list itself, so callers add to it directly.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

import java.util.ArrayList;
import java.util.List;

final class TitledPoiGroup {
	final POIViewActivity activity;
	String title;
	private List<ExtraPOI> pois;

	public TitledPoiGroup(POIViewActivity activity, String title) {
		this.activity = activity;
		this.pois = new ArrayList<ExtraPOI>();
		this.title = title;
	}

	public final List<ExtraPOI> getPois() {
		return pois;
	}
}
