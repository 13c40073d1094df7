/*
 * Ad listener that retries failed loads on the main thread with exponential backoff. The delay is
 * kept in the owning ProfileFragment's retryDelayMs and is reset when an ad loads.
 */
package app.ui.listeners;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class AdLoadRetryCallback extends AdListener {
    public final ProfileFragment owner;

    public AdLoadRetryCallback(ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d("AdMob", "Ad failed to load: " + loadAdError.getMessage());
        ProfileFragment profileFragment = this.owner;
        // This retry uses the current delay; only the next failure sees the doubled value.
        new Handler(Looper.getMainLooper()).postDelayed(new AdLoadRunnable(profileFragment), profileFragment.retryDelayMs);
        // Doubles up to a 60000 ms cap: 1000, 2000, 4000 through 32000, then 60000 instead of
        // 64000.
        profileFragment.retryDelayMs = Math.min(profileFragment.retryDelayMs * 2, 60000L);
    }

    @Override
    public final void onAdLoaded() {
        this.owner.retryDelayMs = 1000L;
    }
}
