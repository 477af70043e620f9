/*
 * Orders ExtraPOI objects by title using String.compareTo, which compares UTF-16 code units and is
 * case-sensitive, so "Zebra" sorts before "apple". A null title throws a NullPointerException.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

import java.util.Comparator;

final class PoiNameComparator2 implements Comparator
{

    final PoiManager poiService;

    PoiNameComparator2(final PoiManager poiService)
    {
        this.poiService = poiService;
    }

    @Override
    public final int compare(final Object obj1, final Object obj2)
    {
        final ExtraPOI poi1 = (ExtraPOI) obj1;
        final ExtraPOI poi2 = (ExtraPOI) obj2;
        return poi1.getTitle().compareTo(poi2.getTitle());
    }
}
