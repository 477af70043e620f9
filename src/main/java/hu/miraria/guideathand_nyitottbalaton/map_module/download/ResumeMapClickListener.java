package hu.miraria.guideathand_nyitottbalaton.map_module.download;

import android.view.View;

/**
 * Ez a class felel meg azért, hogy a letöltést ideiglenesen felfüggessze a MapManager osztály, ha a térket kezelési
 * listában rákattintanak a térkép fájl letöltésének megállítására.
 */

final class ResumeMapClickListener implements View.OnClickListener {

    /**
     * Tartalmazza a MapManager osztály ezen példányát.
     */

    final MapManager controller;

    /**
     * Tartalmazza a megállítandó térkép leíró objektumát.
     */

    private final MapPackage region;

    /**
     * Konstruktor.
     * @param controller Tartalmazza a térkép kezelést végző objektumot.
     * @param region A megállítandó térkép leíróját tartalmazza.
     */

    ResumeMapClickListener(final MapManager controller, final MapPackage region) {

        this.controller = controller;
        this.region = region;

    }

    @Override
    public final void onClick(final View view){

        //A MapManager felfüggeszti a letöltést, majd a lista
        //frissíti magát a MapManager callback metódusával.

        controller.pauseDownload(region);

        // As with resume, the list is refreshed right after the pause request, and only when a
        // listener is set.
        if (controller.listener != null)

            controller.listener.onHide();

    }

}
