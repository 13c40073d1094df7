/*
 * Retries failed banner loads with exponential backoff; the delay lives on the fragment, so
 * failures lengthen it and a successful load resets it.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.cards.AdRunnable;

public final class AdRetryListener extends AdListener {

    public final HomeFragment holder;

    public final AdView adView;

    public AdRetryListener(HomeFragment holder, AdView adView) {
        this.holder = holder;
        this.adView = adView;
    }

    @Override
    public void onAdLoaded() {
        holder.delayMillis = 1_000L;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        Log.d("AdMob", "Ad failed to load: " + error.getMessage());
        // Uses the delay before it is doubled below: 1 s, 2 s, 4 s and so on.
        new Handler(Looper.getMainLooper()).postDelayed(
                new AdRunnable(adView, 0),
                holder.delayMillis
        );
        // Caps at 60 s: 32 s doubles to 64 s, which is clamped to 60 s.
        holder.delayMillis = Math.min(holder.delayMillis * 2, 60_000L);
    }
}
