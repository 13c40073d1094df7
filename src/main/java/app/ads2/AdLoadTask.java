/*
 * Runnable that runs the deferred form of AdLoader's direct load path: it holds a context, ad unit
 * id, request and HC callback, and when run hands them to a new cl's d method. An
 * IllegalStateException from that call is passed to Nj with a fixed tag instead of being thrown.
 */
package app.ads2;

import app.ads.AdRequest;

import android.content.Context;

import com.google.android.gms.internal.ads.HC;
import com.google.android.gms.internal.ads.Nj;
import com.google.android.gms.internal.ads.cl;

public final class AdLoadTask implements Runnable {

    public final Context context;
    public final String adUnitId;
    public final AdRequest adRequest;
    public final HC callback;

    public AdLoadTask(Context context, String adUnitId, AdRequest adRequest, HC callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Context context = this.context;
        String adUnitId = this.adUnitId;
        AdRequest adRequest = this.adRequest;
        HC callback = this.callback;
        try {
            new cl(context, adUnitId).d(adRequest.internalRequest, callback);
        } catch (IllegalStateException e) {
            // Catching here keeps the exception from escaping onto whatever executor thread runs
            // this task; it is reported with the same context the load used.
            Nj.c(context).a("RewardedInterstitialAd.load", e);
        }
    }
}
