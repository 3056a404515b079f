// Stand-in for Firebase Analytics, which no registry here serves: it keeps and logs the events
// it is given instead of sending them anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** The events logged so far, as "name: params". */
    public final List<String> events = new ArrayList<>();

    /**
     * The context is ignored in this stub; Firebase uses it to set up the instance.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        String event = name + ": " + params;
        events.add(event);
        Log.i("FirebaseAnalytics", event);
    }
}
