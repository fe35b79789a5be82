// Stand-in for the Google Mobile Ads SDK, which no open registry serves: see README, "stubs/".
package com.google.android.gms.ads;

/** Told when a full-screen ad closes. */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
