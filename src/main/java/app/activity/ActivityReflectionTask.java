/*
 * Runs one of three unrelated actions chosen by taskId, each reading its target and argument as
 * different types. Case 0 stops an activity through reflected performStop methods. Case 1 loads an
 * ad request through the view's delegate. Every other id cancels the argument future if the target
 * is cancelled.
 */
package app.activity;

import android.util.Log;

import com.google.android.gms.internal.ads.Nj;
import com.google.android.gms.internal.ads.za;

import java.lang.reflect.Method;

public final class ActivityReflectionTask implements Runnable {

    public final int taskId;
    public final Object target;
    public final Object argument;

    public ActivityReflectionTask(int i, Object obj, Object obj2) {
        this.taskId = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void run() {
        try {
            switch (this.taskId) {
                case 0:
                    try {
                        Method method = ActivityRecreatorReflection.performStopWithReason;
                        Object obj = this.argument;
                        Object obj2 = this.target;
                        if (method != null) {
                            // The variant that takes a reason string is preferred when it
                            // resolved. Otherwise the two-argument performStop is used, which
                            // fails if that member is also null.
                            method.invoke(obj2, obj, Boolean.FALSE, "AppCompat recreation");
                        } else {
                            ActivityRecreatorReflection.performStop.invoke(obj2, obj, Boolean.FALSE);
                        }
                        break;
                    } catch (RuntimeException e) {
                        // Only a plain RuntimeException whose message starts with "Unable to stop"
                        // is rethrown. Subclasses and other messages are silently dropped. Checked
                        // reflection failures fall to the Throwable branch and are logged.
                        if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                            throw e;
                        }
                        break;
                    } catch (Throwable th) {
                        Log.e("ActivityRecreator", "Exception while invoking performStopActivity", th);
                        break;
                    }
                case 1:
                    ads.AdViewBase adView = (ads.AdViewBase) this.target;
                    ads.AdLoadRequest adRequest = (ads.AdLoadRequest) this.argument;
                    try {
                        adView.delegate.loadAd(adRequest.requestData);
                        return;
                    } catch (IllegalStateException e) {
                        // The IllegalStateException goes to Nj with the context and a label and is
                        // not rethrown, so a failed load does not crash the caller.
                        Nj.c(adView.getContext()).a("BaseAdView.loadAd", e);
                        return;
                    }
                default:
                    if (((za) this.target).isCancelled()) {
                        ((com.google.common.util.concurrent.n_2) this.argument).cancel(true);
                        return;
                    }
                    return;
            }
        } catch (Throwable thrown) {
            throw thrown;
        }
    }
}
