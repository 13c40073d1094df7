/*
 * Keeps an event sink and a name set that starts empty, and registers a forwarder on the
 * measurement SDK that reads both when events arrive.
 */
package app.analytics;

import java.util.HashSet;

import app.listener.EventSink;
import app.sdk.MeasurementSdk;

public final class AnalyticsEventFilter {
    public final EventSink sink;
    public final HashSet names;

    public AnalyticsEventFilter(MeasurementSdk analytics, EventSink sink) {
        this.sink = sink;
        this.names = new HashSet();
        analytics.addListener(new AnalyticsEventForwarder(this));
    }
}
