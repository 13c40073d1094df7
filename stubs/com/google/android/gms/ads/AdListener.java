// Stand-in for Google Mobile Ads' AdListener (play-services-ads, not served here): the callbacks
// an AdView reports a load to.
package com.google.android.gms.ads;

/**
 * Lacks the library's onAdClicked, onAdClosed, onAdOpened and onAdImpression.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
