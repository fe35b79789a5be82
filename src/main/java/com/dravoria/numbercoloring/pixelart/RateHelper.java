/*
 * Fetches promo.txt and the three images in turn on a new thread, then passes the results to the
 * UI thread, which stores them in the static fields that the exit dialog reads. The fields change
 * together, and only after every fetch and decode has succeeded, so a failure keeps their previous
 * values, which are null before any success.
 */
package com.dravoria.numbercoloring.pixelart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the cross promotion shown by the exit dialog from the promo_url setting: promo.txt (the
 * campaign code, then the promoted app's package), promo.png, exit.png and play.png.
 */
public class RateHelper {
    public static Bitmap promoBitmap;
    public static Bitmap leftButtonBitmap;
    public static Bitmap rightButtonBitmap;
    public static String promoPackage;

    MainActivity activity;

    public RateHelper(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Fetches off the main thread, then builds the exit dialog on it. A new campaign code lets
     * the dialog qualify again. Offline or on any failure nothing is built.
     */
    public void load() {
        // gameStore must already exist; offline, no thread starts and nothing is logged.
        if (!activity.gameStore.isOnline()) return;
        final String base = activity.getString(R.string.promo_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Splitting on a newline with any whitespace around it also handles CRLF and
                    // padded lines: "12\r\n a.b \n" gives ["12", "a.b"].
                    String[] lines = new String(fetch(base + "promo.txt"), "UTF-8").trim().split("\\s*\\n\\s*");
                    // A non-numeric code or a missing second line throws here and ends in the
                    // catch below, before any image is fetched.
                    final int code = Integer.parseInt(lines[0]);
                    final String promotedPackage = lines[1];
                    final Bitmap promo = decode(fetch(base + "promo.png"));
                    final Bitmap exit = decode(fetch(base + "exit.png"));
                    final Bitmap play = decode(fetch(base + "play.png"));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a code that differs from the saved one is stored, and only then
                            // are the preferences reset.
                            if (code != activity.getCode()) {
                                activity.saveCode(code);
                                activity.resetPreferences();
                            }
                            promoPackage = promotedPackage;
                            promoBitmap = promo;
                            leftButtonBitmap = exit;
                            rightButtonBitmap = play;
                            activity.buildExitDialog();
                        }
                    });
                } catch (Exception e) {
                    Log.i("RateHelper", "No promotion: " + e);
                }
            }
        }).start();
    }

    static byte[] fetch(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Connecting and each read give up with an exception after 5 s.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(address + " answered " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return GameStore.readAll(in);
            }
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
    }

    static Bitmap decode(byte[] data) throws IOException {
        // decodeByteArray returns null for bytes it cannot decode, and the exception then makes
        // load drop the whole promotion.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) throw new IOException("Not an image");
        return bitmap;
    }
}
