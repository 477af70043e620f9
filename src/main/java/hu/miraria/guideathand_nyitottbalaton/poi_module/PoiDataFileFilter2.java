/*
 * Accepts a directory entry only when its name starts with the case-sensitive prefix "poidata_".
 * The decision rests on the name alone.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import java.io.File;
import java.io.FilenameFilter;

final class PoiDataFileFilter2
    implements FilenameFilter
{

    final PoiManager poiService;

    PoiDataFileFilter2(final PoiManager poiService)
    {
        this.poiService = poiService;
    }

    @Override
    public final boolean accept(final File file, final String s)
    {
        return s.startsWith("poidata_");
    }

}
