// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads), which cannot be had here.
// It keeps its ad unit id, but no ad ever loads: isLoaded() stays false and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;

    /** The context is not kept: callers hold this ad in static fields, which must not pin an activity. */
    public InterstitialAd(Context context) {
    }

    /**
     * Can be set twice here, while Google Mobile Ads throws on the second call.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads nothing: there is no ad server to load from. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Does nothing, since no ad is ever loaded. */
    public void show() {
    }
}
