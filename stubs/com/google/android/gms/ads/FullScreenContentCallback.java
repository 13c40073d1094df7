// Stand-in for Google Mobile Ads' FullScreenContentCallback (play-services-ads, not served here):
// told when a full-screen ad is shown and when it is closed.
package com.google.android.gms.ads;

/**
 * Lacks the library's onAdFailedToShowFullScreenContent, onAdClicked and onAdImpression.
 */
public class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
