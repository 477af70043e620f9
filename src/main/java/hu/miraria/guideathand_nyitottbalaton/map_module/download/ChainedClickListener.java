package hu.miraria.guideathand_nyitottbalaton.map_module.download;

import android.view.View;

/**
 * A letöltést elindító, majd egy további listenert meghívó kattintáskezelő.
 */

final class ChainedClickListener implements View.OnClickListener {

    /**
     * Tartalmazza a MapManager osztály példányát, amin belül létrejön ezen osztály egy példánya, referenciát.
     */

    final MapManager controller;

    /**
     * Tartalmazza a továbbhívandó listener példányt, amely lehet null is.
     */

    private final View.OnClickListener delegate;

    /**
     * Tartalmazza a letöltendő térkép leíró objektumát.
     */

    private final MapPackage region;

    /**
     * Konstruktor.
     * @param controller Tartalmazza a MapManager példányt, amiben létrehozzák.
     * @param region Tartalmazza a letöltendő térkép leíró objektumot.
     * @param delegate A kattintás után továbbhívandó listener.
     */

    ChainedClickListener(final MapManager controller, final MapPackage region, final View.OnClickListener delegate) {

        this.controller = controller;
        this.region = region;
        this.delegate = delegate;

    }

    @Override
    public final void onClick(final View view){

        //A letöltés elindítása, majd a továbbhívandó listener meghívása.

        controller.startDownload(region);

        // The download starts first. The delegate may be null, in which case only the download is
        // started.
        if (delegate != null)

            delegate.onClick(view);

    }

}
