/*
 * Filename filter that accepts files whose names start with poidata_; it does not look at the
 * directory or the held PoiManager.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import java.io.File;
import java.io.FilenameFilter;

final class PoiDataFileFilter implements FilenameFilter {
    final PoiManager poiManager;

    PoiDataFileFilter(PoiManager poiManager) {
        this.poiManager = poiManager;
    }

    @Override
    public final boolean accept(File dir, String filename) {
        return filename.startsWith("poidata_");
    }
}
