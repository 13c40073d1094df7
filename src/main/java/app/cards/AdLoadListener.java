/*
 * Retries a failed banner ad load with exponential backoff. The delay is stored on the
 * FireFragment, so it carries across attempts and is reset when an ad loads.
 */
package app.cards;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public final class AdLoadListener extends AdListener {
    public final FireFragment fragment;
    public final AdView adView;

    public AdLoadListener(FireFragment fragment, AdView adView) {super(); this.fragment = fragment; this.adView = adView;}

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        Log.d("AdMob", "Ad failed to load: " + adError.getMessage());
        FireFragment fragment = this.fragment;
        // Retry later, doubling the delay up to one minute.
        new Handler(Looper.getMainLooper()).postDelayed(new AdRunnable(fragment, adView), fragment.adRetryDelay);
        // The retry just posted uses the delay from before doubling. From 1000 ms the waits run
        // 1000, 2000, 4000, 8000, 16000 and 32000; 32000 then doubles to 64000, which is capped at
        // 60000.
        fragment.adRetryDelay = Math.min(fragment.adRetryDelay * 2, 60000L);
    }

    @Override
    public final void onAdLoaded() {
        // Resetting here means the next failure starts the backoff again from one second.
        this.fragment.adRetryDelay = 1000L;
    }
}
