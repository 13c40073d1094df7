/*
 * Keeps an event sink and registers a params forwarder on the measurement SDK that delivers events
 * to it.
 */
package app.analytics;

import app.listener.EventSink;
import app.sdk.MeasurementSdk;

public final class ParamsEventRegistrar {
    public final EventSink sink;

    public ParamsEventRegistrar(MeasurementSdk analytics, EventSink sink) {
        this.sink = sink;
        analytics.addListener(new ParamsEventForwarder(this));
    }
}
