/*
 * A scheduled task that sends at most one trigger-URI broadcast per run. It takes the next package
 * name from the service's queue, records when it sent, and broadcasts the TRIGGERS_AVAILABLE
 * action to that package only. After each run, with or without a package, it calls
 * scheduleNextTriggers on the service.
 */
package app.measurement2;

import android.app.BroadcastOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import clock.DefaultClock;
import compat.BroadcastCompat;
import compat.BroadcastOptionsCompat;

public final class TriggerUriNotifier extends ScheduledTask {
    public final MeasurementService service;

    public TriggerUriNotifier(MeasurementService service, TaskScheduler scheduler) {
        super(scheduler);
        this.service = service;
    }

    @Override
    public final void sendTriggerUris() {
        MeasurementService service = this.service;
        service.getTaskRunner().assertOnWorkerThread();
        String nextPackage = (String) service.triggerUris.pollFirst();
        if (nextPackage != null) {
            DefaultClock clock = (DefaultClock) service.getClock();
            clock.getClass();
            // elapsedRealtime counts time since boot, so lastTriggerSent is not affected when the
            // wall clock is changed.
            service.lastTriggerSent = SystemClock.elapsedRealtime();
            service.getLogger().info.log(nextPackage, "Sending trigger URI notification to app");
            Intent intent = new Intent();
            intent.setAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
            intent.setPackage(nextPackage);
            Context context = service.app.context;
            // On API 34 and later, the broadcast goes out with options built from
            // BroadcastOptions.makeBasic through the compat helpers. Older versions use a plain
            // sendBroadcast.
            if (Build.VERSION.SDK_INT >= 34) {
                BroadcastCompat.sendBroadcast(context, intent,
                        BroadcastOptionsCompat.configure(BroadcastOptions.makeBasic()).toBundle());
            } else {
                context.sendBroadcast(intent);
            }
        }
        service.scheduleNextTriggers();
    }
}
