// Stand-in for the ads SDK's full-screen ad, which is not served here: there is no ad server, so
// nothing ever loads, isLoaded() stays false and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {}

    public void loadAd(AdRequest adRequest) {
        Log.i("Ads", "interstitial " + adUnitId + ": no ad server, nothing loaded");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.i("Ads", "interstitial " + adUnitId + ": not loaded, nothing shown");
    }
}
