/*
 * Forwards each measurement event that has an origin and a non-reserved name to the registrar's
 * sink as message code 3, carrying the name, timestamp and original params bundle.
 */
package app.analytics;

import android.os.Bundle;

import app.sdk.MeasurementSdk;

public final class ParamsEventForwarder implements MeasurementSdk.EventListener {
    public final ParamsEventRegistrar registrar;

    public ParamsEventForwarder(ParamsEventRegistrar registrar) {
        this.registrar = registrar;
    }

    @Override
    public final void onEvent(long timestampMillis, Bundle params, String origin, String name) {
        // Events with a null origin or a reserved name are dropped here.
        if (origin == null || EventNames.reserved.contains(name)) {
            return;
        }
        Bundle out = new Bundle();
        out.putString("name", name);
        out.putLong("timestampInMillis", timestampMillis);
        out.putBundle("params", params);
        registrar.sink.onMessage(3, out);
    }
}
