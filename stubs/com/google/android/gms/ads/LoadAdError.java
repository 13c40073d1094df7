// Stand-in for Google Mobile Ads' LoadAdError (play-services-ads, not served here): why an ad did
// not load. The stand-in's ads always load, so none is made.
package com.google.android.gms.ads;

/**
 * The library's class is concrete and also gives a code and a domain; this one has only
 * getMessage.
 */
public abstract class LoadAdError {

    public abstract String getMessage();
}
