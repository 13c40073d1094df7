// Stand-in for Google Mobile Ads start-up (com.google.android.gms:play-services-ads, not served
// here): initialize(context) marks the SDK started, once; ads here are the stand-ins beside this
// class, which need no ad network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {

    private static boolean initialized;

    private MobileAds() {
    }

    /**
     * The library also starts its adapters in the background; this stub only records the call.
     */
    public static synchronized void initialize(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        Log.i("MobileAds", "initialized for " + context.getPackageName());
    }
}
