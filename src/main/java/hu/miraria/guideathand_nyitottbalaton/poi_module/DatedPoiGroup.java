/*
 * Holds a list of ExtraPOI entries together with one date. The list starts empty and mutable, and
 * the date stays null until a caller assigns it.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class DatedPoiGroup
{
    public List<ExtraPOI> pois;
    public Date date;
    final PoiManager poiService;

    public DatedPoiGroup(final PoiManager poiService)
    {
        this.poiService = poiService;
        pois = new ArrayList<ExtraPOI>();
    }
}
