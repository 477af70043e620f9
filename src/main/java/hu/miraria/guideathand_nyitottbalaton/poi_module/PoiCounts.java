/*
 * Mutable per-POI counters for quick views, detail views, and email, web and phone opens. Each
 * counter starts at zero, and callers update the fields directly.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

final class PoiCounts
{

    public int quickViews;
    public int detailViews;
    public int emailOpens;
    public int webOpens;
    public int phoneOpens;
    final PoiManager poiService;

    PoiCounts(final PoiManager poiService)
    {
        this.poiService = poiService;
    }

    // Package-level entry point used by PoiManager
    PoiCounts(final PoiManager poiService, final byte ignored)
    {
        this(poiService);
    }

}
