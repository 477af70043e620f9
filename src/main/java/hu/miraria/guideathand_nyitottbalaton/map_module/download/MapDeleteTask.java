package hu.miraria.guideathand_nyitottbalaton.map_module.download;

import android.app.AlertDialog;
import android.os.Handler;

/**
 * Implementálható Runnablet definiál.
 * Ezt futatva kerülhet sor a terület törlésére.
 */
final class MapDeleteTask implements Runnable {

    /**
     * Tartalmazza a törlés elindítására szolgáló objektum példányát.
     */

    final MapDeleteConfirmListener parent;

    /**
     * Tartalmazza a törlendő térkép leíró objektumát.
     */

    private final MapPackage          region;

    /**
     * Tartalmazza a felület frissítését a fő szálon végző Handler-t.
     */

    private final Handler             handler;

    /**
     * Tartalmazza a figyelmeztetést megjelenítő párbeszédopciót.
     * Miután a törlés befejeződött, ezt el is kell távolítani.
     */

    private final AlertDialog         dialog;

    /**
     * Konsruktor.
     * @param parent Tartalmazza a Thread indítását végző objektum példányát.
     * @param region Tartalmazza a törlendő terület leíró példányát.
     * @param handler Tartalmazza a fő szálhoz kötődő Handler-t.
     * @param dialog Tartalmazza az eltávolítandó üzenetbuborékot (párbeszédpanel).
     */

    MapDeleteTask(final MapDeleteConfirmListener parent, final MapPackage region, final Handler handler, final AlertDialog dialog) {

        this.parent = parent;

        this.region = region;
        this.handler = handler;
        this.dialog = dialog;

    }

    @Override
    public final void run(){

        //Szükség esetén futó letöltési folyamatok leállítása,
        //valamint a konrét törlés végrehajtása.
        //Eztán egy callback metódus hívása a felület frissítése érdekében.

        parent.parent.controller.pauseDownload(region);
        // The download is paused first so no tile writes continue into the map while it is being
        // deleted. If either call throws, nothing is posted and the progress dialog stays open.
        parent.parent.controller.deleteMap(region);

        // The UI update is posted to the Handler because views may only be touched on the main
        // thread.
        handler.post(new MapDeleteDoneRunnable(this, dialog));

    }

}
