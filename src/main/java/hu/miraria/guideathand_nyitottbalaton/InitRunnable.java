/*
 * Second step of the splash startup chain. It runs on the thread started by PreInitRunnable,
 * performs the application's full init, then posts SplashFinishRunnable to the splash activity's
 * handler.
 */
package hu.miraria.guideathand_nyitottbalaton;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;

/**
 * The Class InitRunnable.
 */
final class InitRunnable implements Runnable {
    /** The parent. */
    final PreInitRunnable parent;
    private final GuideAtHandApplication application;

    /**
     * Instantiates a new inits the runnable.
     * 
     * @param parent
     *            the parent runnable
     */
    InitRunnable(PreInitRunnable parent, GuideAtHandApplication application) {
        super();
        this.parent = parent;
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
        application.init();
        // Posting only after init returns means SplashFinishRunnable always sees initialised
        // services.
        parent.activity.handler.post(new SplashFinishRunnable(this));
    }
}
