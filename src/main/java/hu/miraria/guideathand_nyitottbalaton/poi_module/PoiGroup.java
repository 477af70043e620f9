/*
 * Pairs one ExtraPOI with a list of ExtraPOI entries. The list starts empty and mutable, and poi
 * stays null until a caller assigns it.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;

import java.util.ArrayList;
import java.util.List;

public final class PoiGroup
{
    public List<ExtraPOI> pois;
    public ExtraPOI poi;
    final PoiManager poiService;

    public PoiGroup(final PoiManager poiService)
    {
        this.poiService = poiService;
        pois = new ArrayList<ExtraPOI>();
    }
}
