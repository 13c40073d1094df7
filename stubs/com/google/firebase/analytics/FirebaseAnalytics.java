// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served here):
// getInstance(context) and the events the app logs, written to the Android log (tag
// "FirebaseAnalytics") with their bundle. a(bundle, name) is logEvent under the shrunk name, with
// its arguments in that order, as several screens call it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    /** Event names the app passes. */
    public static final class Event {
        public static final String SCREEN_VIEW = "screen_view";
        public static final String SIGN_UP = "sign_up";

        private Event() {
        }
    }

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * The library checks event names (at most 40 letters, digits or underscores) and uploads the
     * events; this stub checks nothing and only logs.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(name);
        if (params != null) {
            for (String key : params.keySet()) {
                text.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i("FirebaseAnalytics", text.toString());
    }

    public void a(Bundle params, String name) {
        logEvent(name, params);
    }
}
