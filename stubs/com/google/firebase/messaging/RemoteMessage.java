// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase:firebase-messaging,
// not served here): a message's data pairs, taken from the Bundle it arrives in (each String extra
// is one pair; other extras, such as the sender fields FCM adds, are left out).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The library's class also gives the sender, message id and notification; this one has only the
 * data pairs.
 */
public final class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        Map<String, String> pairs = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.equals("from")
                        && !key.equals("collapse_key")) {
                    pairs.put(key, (String) value);
                }
            }
        }
        this.data = Collections.unmodifiableMap(pairs);
    }

    public Map<String, String> getData() {
        return data;
    }
}
