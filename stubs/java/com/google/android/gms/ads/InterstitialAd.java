// Stand-in for the Google Mobile Ads SDK, which no open registry serves: see README, "stubs/".
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad: a load is ready at once, and show() plays it through to its close. */
public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        if (listener != null) listener.onAdClosed();
    }
}
