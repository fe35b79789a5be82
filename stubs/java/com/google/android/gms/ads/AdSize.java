// Stand-in for the Google Mobile Ads SDK, which no open registry serves: see README, "stubs/".
package com.google.android.gms.ads;

/** Banner sizes; the app uses only SMART_BANNER, full width, 50 dp tall, 90 dp above 720 dp. */
public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
