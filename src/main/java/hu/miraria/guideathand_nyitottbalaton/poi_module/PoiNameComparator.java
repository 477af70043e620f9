/*
 * Orders POIs by title without regard to case; POICategoryListActivity uses it when the
 * sortServicesByName setting is "1".
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

import java.util.Comparator;

final class PoiNameComparator implements Comparator {
	final POICategoryListActivity activity;
	
	PoiNameComparator(POICategoryListActivity activity){
		super();
		this.activity = activity;
	}
	
	
	@Override
	public final int compare(Object obj1, Object obj2){
		ExtraPOI poi1 = (ExtraPOI)obj1;
		ExtraPOI poi2 = (ExtraPOI)obj2;
		return poi1.getTitle().compareToIgnoreCase(poi2.getTitle());
	}
}
