/*
 * First step of the splash startup chain. It runs preInit on whatever thread executes it, then
 * starts a new thread for InitRunnable, so the full init does not block the caller.
 */
package hu.miraria.guideathand_nyitottbalaton;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;

/**
 * The Class PreInitRunnable.
 */
final class PreInitRunnable implements Runnable {
    /** The activity. */
    final SplashActivity activity;
    private final GuideAtHandApplication application;

    /**
     * Instantiates a new pre init runnable.
     * 
     * @param activity
     *            the activity
     */
    PreInitRunnable(SplashActivity activity, GuideAtHandApplication application) {
        this.activity = activity;
        this.application= application;
    }

    /*
     * (non-Javadoc)
     * @see 
     * java.
     * lang.Runnable#run()
     */
    @Override
    public final void run() {
        // preInit always completes before the init thread starts, so init can depend on its
        // results.
        application.preInit();
        // the full init runs on another thread
        new Thread(new InitRunnable(this, application)).start();
    }
}
