// Stand-in for the Google Mobile Ads SDK, which no open registry serves: see README, "stubs/".
package com.google.android.gms.ads;

/** An ad request; the stand-in needs nothing from it. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
