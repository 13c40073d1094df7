/*
 * A Runnable that passes a timestamp, captured when it was constructed, to a TimestampReceiver's
 * setTimestamp when it runs.
 */
package app.measurement2;

public final class SetTimestampTask implements Runnable {
    public final long timestamp;
    public final TimestampReceiver target;

    public SetTimestampTask(TimestampReceiver target, long timestamp) {
        this.target = target;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        target.setTimestamp(timestamp);
    }
}
