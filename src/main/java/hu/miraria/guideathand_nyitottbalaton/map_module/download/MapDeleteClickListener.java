package hu.miraria.guideathand_nyitottbalaton.map_module.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

/**
 * Ez a class felel meg azért, hogy egy térkép törlését végrehajtó konstruktort indítson, ha a térkép kezelési listában
 * rákattintanak a térkép törlése gombra.
 */


final class MapDeleteClickListener implements View.OnClickListener{

    /**
     * Tartalmazza a MapManager osztály ezen példányát.
     */

    final MapManager controller;

    /**
     * Tartalmazza a megjelenítést végző activity-t.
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

    /**
     * Konstruktor.
     * @param controller Tartalmazza a térkép kezelést végző objektumot.
     * @param activity A területi elrendezést tartalmazó elem.
     * @param translations A nyelvi fájl beolvasására szolgáló objektum
     * @param region A törlendő térkép leíróját tartalmazza.
     */

    MapDeleteClickListener(final MapManager controller, final Activity activity, final LanguageManager translations, final MapPackage region) {

        // The controller field is package-visible so that the confirm, task and done classes can
        // reach the MapManager through their parent chains.
        this.controller = controller;
        this.activity = activity;
        this.translations = translations;
        this.region = region;

    }

    /**
     * The dialog's message is the translated "MapListDeleteConfirm" text with "%1" replaced by the
     * map description. Choosing "No" passes a null listener, so the dialog just closes and nothing
     * is deleted.
     */
    @Override
    public final void onClick(final View view){

        //Egy megerősítést kérő párbeszédpanel megnyitása.
        //Ha a felhasználó a törlést jóváhagyja, egy callback metódus létrehozza a törlést végző Thread-et.

        new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(translations.getText("MapListDeleteConfirm")
                .replace("%1", region.getDescription()))
                .setPositiveButton(translations.getText("MapAlertYes"),
                        new MapDeleteConfirmListener(this, activity, translations, region))
                        .setNegativeButton(translations.getText("MapAlertNo"), null)
                        .show();

    }

}
