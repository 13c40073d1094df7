// Stand-in for Google Mobile Ads' AdRequest and its Builder (play-services-ads, not served here):
// a request carries no options in this app.
package com.google.android.gms.ads;

public class AdRequest {

    protected AdRequest(Builder builder) {
    }

    /**
     * The library's builder also takes keywords and extras; this one only builds.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
