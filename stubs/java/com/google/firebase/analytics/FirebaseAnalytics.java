// Stand-in for Firebase Analytics, which no open registry serves: see README, "stubs/".
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Keeps the names of the events it is given, in order, and logs each. */
public class FirebaseAnalytics {
    public final List<String> events = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        events.add(name);
        Log.i("FirebaseAnalytics", name);
    }
}
