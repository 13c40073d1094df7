/*
 * Collects events into a batch, keeping their timestamps and a running size total. addToBatch
 * reports whether the caller may keep adding. An event is refused if it falls in a different hour
 * than the first batched event, or if adding its size would reach the configured size limit. After
 * an event is added, reaching the batch-count limit also returns false.
 */
package app.measurement2;

import java.util.ArrayList;

public final class EventBatcher {
    public final MeasurementService service;

    public com.google.android.gms.internal.measurement.o2_2 batchBuilder;
    public ArrayList events;
    public long totalSize;
    public ArrayList timestamps;

    public EventBatcher(MeasurementService service) {
        this.service = service;
    }

    public final boolean addToBatch(long timestamp,
                             com.google.android.gms.internal.measurement.d2_2 event) {
        if (events == null) events = new ArrayList();
        if (timestamps == null) timestamps = new ArrayList();
        if (!events.isEmpty()) {
            // Both values are cut down to whole hours. For example, 7,200,000 and 10,799,999 both
            // give 2 and can share a batch, while 10,800,000 gives 3 and is refused.
            long firstHours = ((com.google.android.gms.internal.measurement.d2_2) events.get(0)).v() / 1000 / 60 / 60;
            long newHours = event.v() / 1000 / 60 / 60;
            if (firstHours != newHours) {
                return false;
            }
        }
        long newTotal = totalSize + event.d();
        MeasurementService service = this.service;
        // With BATCH_COUNT_CHECK on, the size limit applies only once the batch already holds an
        // event, so a first event is added even if its size alone reaches the limit. With the flag
        // off, every event is checked.
        if (service.getConfig().isFlagEnabled(null, FlagDefinitions.BATCH_COUNT_CHECK)) {
            if (!events.isEmpty()) {
                service.getConfig();
                if (newTotal >= Math.max(0, ((Integer) FlagDefinitions.MAX_EVENTS_PER_BATCH.get(null)).intValue())) {
                    return false;
                }
            }
        } else {
            service.getConfig();
            // The check is at-or-above. With a limit of 100, a total of 90 and a new size of 10,
            // the sum is 100, so the event is refused. Math.max keeps a negative flag value at 0,
            // which refuses every event.
            if (newTotal >= Math.max(0, ((Integer) FlagDefinitions.MAX_EVENTS_PER_BATCH.get(null)).intValue())) {
                return false;
            }
        }
        totalSize = newTotal;
        events.add(event);
        timestamps.add(Long.valueOf(timestamp));
        int size = events.size();
        service.getConfig();
        // At this point the event has already been added, so false means the batch is now full,
        // not that the event was rejected. Math.max keeps the count limit at 1 or more.
        if (size >= Math.max(1, ((Integer) FlagDefinitions.MAX_BATCHES.get(null)).intValue()))
            return false;
        return true;
    }
}
