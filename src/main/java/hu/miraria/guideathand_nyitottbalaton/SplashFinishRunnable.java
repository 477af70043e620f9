/*
 * Last step of the splash startup chain, posted by InitRunnable after init; it reaches
 * SplashActivity through parent.parent.activity. If the external storage directory is missing, it
 * shows an alert whose button exits the app. Otherwise it loads English texts. It then starts
 * language selection when no default language is stored, or hands over to SelectLanguageActivity's
 * startup flow. Finally it marks the splash as launched and finishes it.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.download_module.DownloadActivity;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.language_module.SelectLanguageActivity;

import java.io.File;
import java.util.HashMap;

/**
 * The Class SplashFinishRunnable.
 */
final class SplashFinishRunnable implements Runnable {
    /** The parent. */
    final InitRunnable parent;

    /**
     * Instantiates a new splash finish runnable.
     * 
     * @param parent
     *            the parent
     */
    SplashFinishRunnable(InitRunnable parent) {
        super();
        this.parent = parent;
    }

    /*
     * (non-Javadoc)
     * @see 
     * java.
     * lang.Runnable#run()
     */
    @Override
    public final void run() {
        final PersistentStore preferences =
                ((GuideAtHandApplication)parent.parent.activity.getApplication()).getService(PersistentStore.class);

        // Only the directory's existence is checked. In the missing case the splash is neither
        // finished nor marked launched, and the alert's button ends the process.
        File file = new File(MapAssets.externalStorageDir);
        if(!file.exists()) {
            new AlertDialog.Builder(parent.parent.activity)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setMessage("SD card is required to use this program!")
            .setPositiveButton("OK", new ExitAppListener(this)).show();
        }
        else{
            HttpService downloadService= GuideAtHandApplication.getInstance().getService(HttpService.class);
            // English texts are loaded before the stored language is read, so texts are available
            // even when no language has been chosen yet.
            GuideAtHandApplication.getInstance().getService(LanguageManager.class).loadTexts("en");
            String selectedLanguage= (String)preferences.get("default_language2");

            // No stored default_language2 leads to language selection. A languages download for
            // this client set is tried, with SelectLanguageActivity as the target.
            if(selectedLanguage==null){
                /* run language selection activity */
                HashMap<String, String> params= new HashMap<String, String>();
                params.put("event", "languages");
                params.put("set", MapAssets.clientId);

                // A failed silent download opens nothing: the bundled languages still offer the choice
                if(!DownloadActivity.launchWithUpdates(parent.parent.activity,
                        SelectLanguageActivity.class, params, null, true, 0, false))
                    parent.parent.activity.startActivity(new Intent(parent.parent.activity, SelectLanguageActivity.class));
            }
            else{
                // A false result returns early, leaving the splash open and unmarked; launched is
                // set and the splash finished only when the flow returns true.
                if(!SelectLanguageActivity.runStartupFlow(parent.parent.activity, selectedLanguage)){
                    return;
                }
            }
            SplashActivity.launched = true;
            Log.i(SplashActivity.class.toString(), "Splash finished!");
            parent.parent.activity.finish();
            System.gc();
        }
    }}
