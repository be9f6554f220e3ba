/*
 * Stand-in for the ad service's SDK (not served here): no ad ever fills.
 */
package com.facebook.ads;

import android.content.Context;

/**
 * Answers every load with no fill; only a test's own call to fill() makes it loaded.
 */
public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always answers no fill, where the real SDK requests an ad; the loaded flag is left as it
     * was.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    /** For tests: makes the ad loaded, as a fill would. */
    public void fill() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows the ad, which the stand-in closes at once. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        }
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
