/*
 * Stand-in for the ad service's SDK (not served here): no ad ever fills.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * A banner: an empty view, since no ad fills it.
 */
public class AdView extends View implements Ad {

    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always answers no fill at once; the real SDK requests an ad.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public void destroy() {
        listener = null;
    }
}
