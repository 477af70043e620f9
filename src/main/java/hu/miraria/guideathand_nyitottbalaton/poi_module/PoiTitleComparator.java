/*
 * Sorts ExtraPOI objects by title through String.compareTo, with no case or accent folding, so
 * "Balaton" comes before "abc". Both arguments must be ExtraPOI instances with non-null titles.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

import java.util.Comparator;

final class PoiTitleComparator implements Comparator
{

    final PoiManager poiService;

    PoiTitleComparator(final PoiManager poiService)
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
