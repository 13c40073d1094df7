/*
 * Forwards measurement events to the owning filter's sink as message code 2, but only for names in
 * the filter's set, sending either a looked-up replacement name or the original.
 */
package app.analytics;

import app.collections.FrozenSet;

import android.os.Bundle;

import com.google.android.gms.internal.mlkit_vision_face_bundled.wa;

import app.measurement2.EventNameTables;
import app.sdk.MeasurementSdk;

public final class AnalyticsEventForwarder implements MeasurementSdk.EventListener {
    public final AnalyticsEventFilter filter;

    public AnalyticsEventForwarder(AnalyticsEventFilter filter) {
        this.filter = filter;
    }

    @Override
    public final void onEvent(long timestampMillis, Bundle params, String origin, String name) {
        AnalyticsEventFilter filter = this.filter;
        // The set starts empty in the filter's constructor, so nothing is forwarded until names
        // are added to it.
        if (!filter.names.contains(name)) {
            return;
        }
        Bundle out = new Bundle();
        FrozenSet reserved = EventNames.reserved;
        String mapped = wa.c(name, EventNameTables.keys, EventNameTables.values);
        // A null lookup result falls back to the raw event name.
        out.putString("events", mapped != null ? mapped : name);
        filter.sink.onMessage(2, out);
    }
}
