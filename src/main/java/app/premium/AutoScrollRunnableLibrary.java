/*
 * Runs one of three jobs chosen by taskId, with target cast to the type that case needs; a target
 * of another type throws ClassCastException. Case 1 makes a single call with the target's r. Case
 * 2 calls f(TRUE) on the target's C only while C.isDone() is false. Every other taskId, 0
 * included, takes the default case. It reads an owner from listener.a.get() and, under the meter's
 * lock, tracks the network type, passing the elapsed time, E and H to e and resetting the counters
 * for most types.
 */
package app.premium;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.CD;
import com.google.android.gms.internal.ads.EJ;
import com.google.android.gms.internal.ads.I00;
import com.google.android.gms.internal.ads.IO;
import com.google.android.gms.internal.ads.Oe0;
import com.google.android.gms.internal.ads.Pe0;
import com.google.android.gms.internal.ads.XV;
import com.google.android.gms.internal.ads.Ye0;
import com.google.android.gms.internal.ads.cF;
import com.google.android.gms.internal.ads.cu;
import com.google.android.gms.internal.ads.dq;

import java.util.Locale;

/**
 * The Mobile Ads cases (1, 2 and the default) that R8 merged into app/premium/AutoScrollRunnable.java,
 * moved out of it line for line; its case 0, the premium features poll, stays there.
 */
public final class AutoScrollRunnableLibrary implements Runnable {

    public final int taskId;
    public final Object target;

    public AutoScrollRunnableLibrary(Object obj, int i) {
        this.taskId = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 1:
                IO.b(true, ((dq) this.target).r);
                return;
            case 2:
                cu pending = (cu) this.target;
                synchronized (pending) {
                    // The check and the call share the lock on pending, so two runs of this case
                    // cannot both see C not done and both call f.
                    if (!pending.C.isDone()) {
                        pending.C.f(Boolean.TRUE);
                    }
                }
                return;
            default:
                CD listener = (CD) this.target;
                // When get() yields null, nothing in this case runs.
                Oe0 owner = (Oe0) listener.a.get();
                if (owner != null) {
                    cF networkState = listener.c;
                    Pe0 meter = owner.a;
                    int networkType = networkState.a();
                    XV config = Pe0.L;
                    synchronized (meter) {
                        // The work runs only when the network type changed or K is still null. J
                        // is updated before the type filter, so a skipped type is still recorded.
                        if (meter.J != networkType || meter.K == null) {
                            meter.J = networkType;
                            // For types 1, 0 and 8, only J is updated, and no measurement is
                            // reported or reset.
                            if (networkType != 1 && networkType != 0 && networkType != 8) {
                                // K is filled only once while null: from the network country ISO,
                                // or from the default locale's country when there is no
                                // TelephonyManager or the ISO is empty.
                                if (meter.K == null) {
                                    Context meterContext = meter.r;
                                    int i = EJ.a;
                                    // "phone" is Context.TELEPHONY_SERVICE; a null meter context
                                    // leaves telephonyManager null and so selects the locale
                                    // branch.
                                    TelephonyManager telephonyManager = meterContext != null ? (TelephonyManager) meterContext.getSystemService("phone") : null;
                                    meter.K = (telephonyManager == null || TextUtils.isEmpty(telephonyManager.getNetworkCountryIso())) ? I00.d(Locale.getDefault().getCountry()) : I00.d(telephonyManager.getNetworkCountryIso());
                                }
                                // H is set from the new type before the report, so e receives the
                                // value for the type just switched to.
                                meter.H = meter.d(networkType);
                                // elapsedRealtime counts milliseconds since boot, sleep included,
                                // so wall-clock changes do not affect the interval. An interval
                                // past Integer.MAX_VALUE ms, about 24.8 days, does not fit the int
                                // cast and wraps.
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                // The elapsed time is counted only when C > 0, otherwise it is 0.
                                // For example, D=1000 and now=4500 report 3500. The result is cast
                                // to int.
                                meter.e(meter.C > 0 ? (int) (elapsedRealtime - meter.D) : 0, meter.E, meter.H);
                                // After reporting, the start time, counters and sample buffer are
                                // reset, so the next interval starts clean under the new type.
                                meter.D = elapsedRealtime;
                                meter.E = 0L;
                                meter.G = 0L;
                                meter.F = 0L;
                                // The sample buffer is cleared in place; the same Ye0 object stays
                                // in meter.B.
                                Ye0 samples = meter.B;
                                samples.a.clear();
                                samples.c = -1;
                                samples.d = 0;
                                samples.e = 0;
                            }
                        }
                    }
                    return;
                }
                return;
        }
    }
}
