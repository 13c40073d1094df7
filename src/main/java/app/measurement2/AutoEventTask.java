/*
 * Builds an event with origin "auto" from a name and a parameter Bundle. It stamps the event with
 * the current wall-clock time and publishes it to the measurement service under the given app id.
 */
package app.measurement2;

import android.os.Bundle;

import com.google.android.gms.internal.ads.Q3_2;

import checks.Checks;
import clock.DefaultClock;

public final class AutoEventTask implements Runnable {
    public final String appId;
    public final String eventName;
    public final Bundle params;
    public final Q3_2 owner;

    public AutoEventTask(Q3_2 owner, String appId, String eventName, Bundle params) {
        this.appId = appId;
        this.eventName = eventName;
        this.params = params;
        this.owner = owner;
    }

    @Override
    public final void run() {
        MeasurementService service = (MeasurementService) owner.r;
        EventBuilder builder = service.getEventBuilder();
        DefaultClock clock = (DefaultClock) service.getClock();
        // getClass() here serves only as a null check on the clock. The time itself comes from
        // System.currentTimeMillis.
        clock.getClass();
        long timestamp = System.currentTimeMillis();
        AppEvent event = builder.buildEvent(eventName, params, "auto", timestamp, false);
        // A null result from buildEvent fails here, before anything is published.
        Checks.checkNotNull(event);
        service.publishEvent(event, appId);
    }
}
