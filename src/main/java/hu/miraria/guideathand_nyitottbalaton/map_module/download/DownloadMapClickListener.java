package hu.miraria.guideathand_nyitottbalaton.map_module.download;

import android.view.View;

/**
 * Ez a class felel meg azért, hogy kezdetét vegye egy kiválasztott térkép fájl letöltése, ha a térkép kezelési
 * listában rákattintanak a térkép letöltése gombra.
 */

final class DownloadMapClickListener implements View.OnClickListener {

    /**
     * Tartalmazza a MapManager osztály ezen példányát.
     */

    final MapManager controller;

    /**
     * Tartalmazza a letöltendő térkép leíró objektumát.
     */

    private final MapPackage region;

    /**
     * Konstruktor.
     * @param controller Tartalmazza a térkép kezelést végző objektumot.
     * @param region A letöltendő térkép leíróját tartalmazza.
     */

    DownloadMapClickListener(final MapManager controller, final MapPackage region) {

        this.controller = controller;
        this.region = region;

    }

    @Override
    public final void onClick(final View view){

        //A MapManager elindítja a letöltést, majd a lista
        //frissíti magát a MapManager callback metódusával.

        controller.resumeMap(region);

        // onHide is called immediately after resumeMap, so the list refreshes without waiting for
        // the download to progress.
        if (controller.listener != null)

            controller.listener.onHide();

    }

}
