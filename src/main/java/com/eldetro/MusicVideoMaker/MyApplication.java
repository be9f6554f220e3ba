/*
 * Publishes the one Application object through a static field set in onCreate, so any screen can
 * reach the shared photo list. StartActivity clears and refills that list, then opens
 * MainActivity.
 */
package com.eldetro.MusicVideoMaker;

import android.app.Application;

import java.util.ArrayList;

import unnamed.ImageData;

/**
 * The application: holds the photos picked at the start for the editor.
 */
public class MyApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance returns null if called before the application is
     * created.
     */
    private static MyApplication instance;

    public static boolean selectionChanged = false;

    public final ArrayList<ImageData> cachedItems = new ArrayList<>();
    private final ArrayList<ImageData> selectedImages = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Returns the live list rather than a copy, so callers change the shared selection in place.
     */
    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }
}
