// Stand-in for Google Mobile Ads' RewardedAd (play-services-ads, not served here). load(...)
// answers on the main thread with an ad that needs no ad network. show(...) counts the ad as
// watched: its FullScreenContentCallback hears it shown, the listener hears the reward, then the
// callback hears it closed. An ad rewards once. The reward is the setting
// vikiroom.ads.reward = "<amount> <type>" (a system property; default "1 coins"), as an ad unit's
// reward is set on the ad network.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public final class RewardedAd {

    private final String adUnitId;
    private ServerSideVerificationOptions verificationOptions;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        RewardedAd ad = new RewardedAd(adUnitId);
        // The library fetches the ad over the network and can answer onAdFailedToLoad; this load
        // always succeeds.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(ad));
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.verificationOptions = options;
    }

    // ProfileFragment sets the callback as a Kotlin property, which needs the getter.
    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (shown) {
            return;
        }
        shown = true;
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        RewardItem reward = rewardSetting();
        // The library sends this user id to the ad network's server-side verification callback;
        // here it only reaches the log line.
        String userId = verificationOptions == null ? "" : verificationOptions.getUserId();
        Log.i("RewardedAd", adUnitId + " rewards " + reward.getAmount() + " " + reward.getType() + " to user " + userId);
        listener.onUserEarnedReward(reward);
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }

    private static RewardItem rewardSetting() {
        String[] parts = System.getProperty("vikiroom.ads.reward", "1 coins").trim().split("\\s+", 2);
        final int amount = Integer.parseInt(parts[0]);
        final String type = parts.length > 1 ? parts[1] : "";
        return new RewardItem() {
            @Override
            public int getAmount() {
                return amount;
            }

            @Override
            public String getType() {
                return type;
            }
        };
    }
}
