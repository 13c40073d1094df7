/*
 * Runs one job chosen by kind, with target cast to the type that kind needs; a target of another
 * type throws ClassCastException out of run. Kinds 1, 2 and 4 are one call each. Kind 3 reads an
 * ad type from self.k and hands a value from one of self's fields to the matching listener in
 * self.o. Every kind outside 1 to 4, 0 included, takes the default branch, which checks
 * eligibility and then either starts trigger work on a new thread or logs a warning.
 */
package app.listeners

import android.os.RemoteException
import app.adsclient.AdsLog
import app.adsinternal.MobileAdsGlobals
import app.ads.debug.DebugLinkRequest
import app.measurement2.MeasurementApp
import com.google.android.gms.internal.ads.Fe
import com.google.android.gms.internal.ads.Ig
import com.google.android.gms.internal.ads.Ix
import com.google.android.gms.internal.ads.Nx
import com.google.android.gms.internal.ads.Qe
import com.google.android.gms.internal.ads.Wx
import com.google.android.gms.internal.ads.ho
import com.google.android.gms.internal.ads.re
import com.google.android.gms.internal.ads.te
import com.google.android.gms.internal.ads.wD
import com.google.android.gms.internal.ads.we
import com.google.android.gms.internal.ads.xD

/**
 * The Mobile Ads and measurement kinds (1 to 4 and the default) that R8 merged into
 * app/listeners/TaskRunnable.kt, moved out of it line for line; its kind 0 stays there.
 */
class TaskRunnableLibrary(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // The payload is read from the request when the runnable executes, not when it was
            // built.
            1 -> MobileAdsGlobals.instance.debugHandler.handle((target as DebugLinkRequest).payload)

            // Kind 2 only forwards to the target's onResume; this runnable keeps no state of its
            // own.
            2 -> (target as ho).onResume()

            3 -> {
                val self = target as Ix
                try {
                    val baseAdManager: Nx = self.k
                    val adType = baseAdManager.g()
                    val listeners: Wx = self.o

                    // Each ad type goes only to its own listener; a null listener means the event
                    // is dropped silently.
                    when (adType) {
                        1 -> {
                            // listeners.a, b, c and e serve types 1, 2, 6 and 7; type 3 instead
                            // looks its wrapper up in listeners.f by key.
                            val listener = listeners.a
                            if (listener != null) {
                                // The k() call runs before the listener is notified, in each
                                // branch except 7.
                                self.k()
                                listener.C3(self.p.zzb() as te)
                            }
                        }

                        2 -> {
                            val listener2 = listeners.b
                            if (listener2 != null) {
                                self.k()
                                listener2.c3(self.q.zzb() as re)
                            }
                        }

                        3 -> {
                            // The key from baseAdManager.a() selects the wrapper in listeners.f; a
                            // key with no entry also notifies nobody.
                            val adKey = baseAdManager.a()
                            // A null key never reaches the map lookup, so type 3 without a key
                            // notifies nobody.
                            val adWrapper: Fe? = if (adKey == null) null else listeners.f.get(adKey) as Fe?
                            if (adWrapper != null) {
                                // self.q is called before X1 only when self.k.m() is not null;
                                // either way the wrapper is notified.
                                if (self.k.m() != null) {
                                    self.q("Google", true)
                                }
                                adWrapper.X1(self.t.zzb() as we)
                            }
                        }

                        6 -> {
                            val listener3 = listeners.c
                            if (listener3 != null) {
                                self.k()
                                listener3.I3(self.r.zzb() as Qe)
                            }
                        }

                        7 -> {
                            val listener4 = listeners.e
                            if (listener4 != null) {
                                listener4.E1(self.s.zzb() as Ig)
                            }
                        }

                        else -> AdsLog.print("Wrong native template id!")
                    }
                } catch (e: RemoteException) {
                    // Only RemoteException is caught; a failed cast in any branch still propagates
                    // out of run.
                    AdsLog.error("RemoteException when notifyAdLoad is called", e)
                }
            }

            4 -> (target as xD).a()

            else -> {
                // Every kind other than 0 through 4 lands here, so an unknown kind is treated as a
                // MeasurementApp target.
                val self = target as MeasurementApp
                val eligibility = self.eligibility
                MeasurementApp.checkInitialized(eligibility)
                eligibility.checkThread()

                // Only flag value 1 counts as eligible; any other value only logs a warning.
                if (eligibility.eligibilityFlag() == 1L) {
                    val triggerHandler = self.triggerHandler
                    MeasurementApp.checkRegistered(triggerHandler)
                    triggerHandler.checkThread()
                    // scheduledTask may be null, and then nothing is cancelled before the new
                    // thread starts.
                    val scheduler = triggerHandler.scheduledTask
                    // Any scheduled task is cancelled before a new thread starts, so two trigger
                    // runs do not overlap from this path.
                    scheduler?.cancel()
                    MeasurementApp.checkRegistered(triggerHandler)
                    // start returns at once: run does not wait for the trigger work, and
                    // exceptions thrown on that thread do not reach this method.
                    Thread(wD(triggerHandler, 1)).start()
                } else {
                    val logger = self.logger
                    MeasurementApp.checkCreated(logger)
                    logger.warning.log("registerTrigger called but app not eligible")
                }
            }
        }
    }
}
