/*
 * Orders PoiGroup objects by their poi field alone, delegating each comparison to the given
 * DistanceComparator's comparePois. The groups' lists play no part, and an argument that is not a
 * PoiGroup fails with a ClassCastException.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import java.util.Comparator;

final class PoiGroupComparator implements Comparator
{

    private final DistanceComparator textComparator;

    final PoiManager poiService;

    PoiGroupComparator(final PoiManager poiService, final DistanceComparator comparator)
    {
        this.poiService = poiService;
        this.textComparator = comparator;
    }

    @Override
    public final int compare(final Object obj1, final Object obj2)
    {
        final PoiGroup group1 = (PoiGroup) obj1;
        final PoiGroup group2 = (PoiGroup) obj2;
        return textComparator.comparePois(group1.poi, group2.poi);
    }

}
