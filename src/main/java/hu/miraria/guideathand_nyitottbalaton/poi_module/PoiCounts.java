package hu.miraria.guideathand_nyitottbalaton.poi_module;

/**
 * Holds five counters that PoiManager fills in; all of them start at zero.
 */
final class PoiCounts
{

    public int count1;
    public int count2;
    public int count3;
    public int count4;
    public int count5;
    final PoiManager poiService;

    private PoiCounts(final PoiManager poiService)
    {
        this.poiService = poiService;
    }

    // Package-level entry point used by PoiManager
    PoiCounts(final PoiManager poiService, final byte ignored)
    {
        this(poiService);
    }

}
