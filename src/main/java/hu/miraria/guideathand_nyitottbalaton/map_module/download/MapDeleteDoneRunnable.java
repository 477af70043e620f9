package hu.miraria.guideathand_nyitottbalaton.map_module.download;

import android.app.AlertDialog;

/**
 * Implementálható Runnable interfészt definiál, amit a törlés befejeződése után kell hívni.
 */

final class MapDeleteDoneRunnable implements Runnable {

    /**
     * Tartalmazza a törlést indító objektum példányát.
     */

    final MapDeleteTask parent;

    /**
     * Tartalmazza a párbeszédpanel objektum példányát, amit el kell távolítni.
     */

    private final AlertDialog         dialog;

    /**
     * Konstruktor.
     * @param task Tartalmazza a Thread indítását végző objektum példánya.
     * @param dialog Tartalmazza a párbeszédpanel példányát, amit a felületről el kell távolítani.
     */

    MapDeleteDoneRunnable(final MapDeleteTask task, final AlertDialog dialog) {

        parent = task;
        this.dialog = dialog;

    }

    @Override
    public final void run() {

        // The listener may be null, so it is checked before use. The dialog is dismissed in either
        // case.
        if (parent.parent.parent.controller.listener != null)

            parent.parent.parent.controller.listener.onHide();

        dialog.dismiss();

    }

}
