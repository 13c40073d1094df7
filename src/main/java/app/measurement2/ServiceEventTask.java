/*
 * Runnable that first lets the EventHandler prepare the event, then calls the static dispatchEvent
 * with that handler, the event, the timestamp and the flag.
 */
package app.measurement2;

/**
 * Hands the given event to the event handler.
 */
public final class ServiceEventTask implements Runnable {
    public final ServiceEvent event;
    public final long timestamp;
    public final boolean flag;
    public final EventHandler service;

    public ServiceEventTask(EventHandler service, ServiceEvent event, long timestamp, boolean flag) {
        this.event = event;
        this.timestamp = timestamp;
        this.flag = flag;
        this.service = service;
    }

    @Override
    public final void run() {
        ServiceEvent event = this.event;
        EventHandler eventHandler = this.service;
        // Preparing before dispatch means dispatchEvent receives the event in its prepared state.
        eventHandler.prepareEvent(event);
        EventHandler.dispatchEvent(eventHandler, event, timestamp, flag);
    }
}
