package app.ui.listeners;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ads.AdCallback;
import ads.AdError;

public final class AdLoadRetryCallback extends AdCallback {
    public final ProfileFragment owner;

    public AdLoadRetryCallback(ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdFailed(AdError loadAdError) {
        Log.d("AdMob", "Ad failed to load: " + loadAdError.message);
        ProfileFragment profileFragment = this.owner;
        // The retry is scheduled with the current delay before it is doubled, so retries wait 1 s,
        // 2 s, 4 s and so on.
        new Handler(Looper.getMainLooper()).postDelayed(new AdLoadRunnable(profileFragment), profileFragment.retryDelayMs);
        // The delay is capped at 60000 ms; for example 32000 doubles to 60000, not 64000.
        profileFragment.retryDelayMs = Math.min(profileFragment.retryDelayMs * 2, 60000L);
    }

    @Override
    public final void onAdLoaded() {
        // A successful load resets backoff so the next failure retries after one second again.
        this.owner.retryDelayMs = 1000L;
    }
}
