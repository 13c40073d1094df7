/*
 * Runnable that first calls prepareEvent on the EventHandler and then passes the event, timestamp
 * and flag, with that same handler, to the static dispatchEvent.
 */
package app.measurement2;

/**
 * Hands the given event to the event handler.
 */
public final class DelayedServiceEventTask implements Runnable {
    public final ServiceEvent event;
    public final long timestamp;
    public final boolean flag;
    public final EventHandler service;

    public DelayedServiceEventTask(EventHandler service, ServiceEvent event, long timestamp, boolean flag) {
        this.event = event;
        this.timestamp = timestamp;
        this.flag = flag;
        this.service = service;
    }

    @Override
    public final void run() {
        ServiceEvent event = this.event;
        EventHandler eventHandler = this.service;
        // Preparation comes first, so dispatchEvent receives the event in its prepared state.
        eventHandler.prepareEvent(event);
        EventHandler.dispatchEvent(eventHandler, event, timestamp, flag);
    }
}
