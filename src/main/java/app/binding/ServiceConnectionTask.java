/*
 * Runs one of two jobs chosen by the action code given at construction. Action 0 treats target as
 * an ErrorReporter and re-posts itself on that reporter's handler every 6500 ms while its running
 * flag is set, then clears the handler's queue once the flag drops. Any other action treats
 * argument as a connected binder: it wraps the binder, stores it in the target's state, links a
 * death recipient and runs the runnables queued in that state.
 */
package app.binding;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.ZT;
import com.google.android.gms.internal.ads.tT;
import com.google.android.gms.internal.ads.vT;

import java.util.ArrayList;

public final class ServiceConnectionTask implements Runnable {
    public final int action;
    public final Object target;
    public final Object argument;

    public ServiceConnectionTask(int i, Object obj, Object obj2) {
        this.action = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                ErrorReporter errorReporter = (ErrorReporter) this.target;
                if (errorReporter.running.get()) {
                    errorReporter.refresh(false, (Context) this.argument);
                    if (errorReporter.handler != null) {
                        // Reposts this same task, so each pass calls refresh and schedules the
                        // next pass 6500 ms later until running becomes false.
                        errorReporter.handler.postDelayed(this, 6500L);
                        return;
                    }
                    return;
                }
                Handler handler = errorReporter.handler;
                if (handler != null) {
                    // A null token removes every pending callback and message on the handler, so
                    // no queued pass runs after the reporter stops.
                    handler.removeCallbacksAndMessages(null);
                    return;
                }
                return;
            default:
                IBinder binder = (IBinder) this.argument;
                vT service;
                if (binder == null) {
                    service = null;
                } else {
                    // A binder from the same process returns its local implementation, which is
                    // used as is; any other binder is wrapped in a new tT with the same descriptor
                    // string.
                    IInterface local = binder.queryLocalInterface("com.google.android.play.core.lmd.protocol.ILmdOverlayService");
                    service = local instanceof vT ? (vT) local
                            : new tT(binder, "com.google.android.play.core.lmd.protocol.ILmdOverlayService");
                }
                ZT zt = (ZT) this.target;
                zt.a.j = service;
                zt.a.c.c("linkToDeath");
                // A RemoteException from linkToDeath is handed to c.b, and the method still clears
                // f and runs the queued runnables.
                try {
                    zt.a.j.asBinder().linkToDeath(zt.a.h, 0);
                } catch (RemoteException e) {
                    zt.a.c.b(e, "linkToDeath failed");
                }
                zt.a.f = false;
                // The list is run and then cleared while holding the lock on e, so each runnable
                // present at that moment runs once and is then dropped.
                synchronized (zt.a.e) {
                    for (Runnable runnable : (ArrayList<Runnable>) zt.a.e) {
                        runnable.run();
                    }
                    zt.a.e.clear();
                }
                return;
        }
    }
}
