package hu.miraria.guideathand_nyitottbalaton.map_module.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

/**
 * Létrehozza a térkép törlést végző, háttérben futó Thread példányt,
 * a törlést végző Runnable objektummal.
 */

final class MapDeleteConfirmListener implements DialogInterface.OnClickListener {

    /**
     * A térkép törlését kezdeményező objektum példánya.
     */

    final MapDeleteClickListener parent;

    /**
     * Tartalmazza a párbeszédpanelt megjelenítő activity-t.
     */

    private final Activity            activity;

    /**
     * Tartalmazza a nyelvi fájl beolvasására szolgáló objektumot.
     */

    private final LanguageManager     translations;

    /**
     * Tartalmazza a törlendő térkép leíró objektumát.
     */

    private final MapPackage          region;

    MapDeleteConfirmListener(final MapDeleteClickListener parent, final Activity activity, final LanguageManager translations, final MapPackage region) {

        // The parent reference is kept so that MapDeleteTask can reach the MapManager through
        // parent.parent.controller.
        this.parent = parent;
        this.activity = activity;
        this.translations = translations;
        this.region = region;

    }

    /**
     * The "Deleting..." dialog is shown before the worker thread starts, and MapDeleteDoneRunnable
     * dismisses it once the work is done.
     */
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which){

        //Egy üzenetet megjelenítő párbeszédpanel megjelenítése.
        //Eztán egy Thread létrehozása a törlés elvégeztetésére, amit Runnable példányként kell
        //specifikálni és elindítani.

        final AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(translations.getText("Deleting") + "...").show();
        // This Handler is created here on the click (main) thread, so runnables posted from the
        // worker thread run on the UI thread.
        final Handler handler = new Handler();
        
        // Deletion runs off the UI thread, so a slow deleteMap does not block the interface.
        new Thread(new MapDeleteTask(this, region, handler, dialog)).start();

    }

}
