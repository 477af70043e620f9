/*
 * Selects files by name alone. A name passes only if it begins with the exact, case-sensitive
 * prefix "poidata_", so "PoiData_1" is rejected.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import java.io.File;
import java.io.FilenameFilter;

final class PoiDataFilenameFilter implements FilenameFilter {

    @Override
    public final boolean accept(final File file, final String s) {
        return s.startsWith("poidata_");
    }

    final PoiManager poiService;

    PoiDataFilenameFilter(final PoiManager poiService) {
        this.poiService = poiService;
    }

}
