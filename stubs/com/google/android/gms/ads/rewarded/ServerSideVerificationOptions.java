// Stand-in for Google Mobile Ads' ServerSideVerificationOptions (play-services-ads, not served
// here): the user id a rewarded ad reports its reward for.
package com.google.android.gms.ads.rewarded;

public final class ServerSideVerificationOptions {

    private final String userId;

    private ServerSideVerificationOptions(Builder builder) {
        this.userId = builder.userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The library's builder also has setCustomData, which this one lacks.
     */
    public static final class Builder {
        private String userId = "";

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(this);
        }
    }
}
