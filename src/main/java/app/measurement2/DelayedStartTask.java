/*
 * Runnable that reacts to a ConnectionOutcome for a RemoteServiceClient: it drops the client's
 * service, then either schedules a ReconnectTask after Flags.RECONNECT_DELAY_MS milliseconds or
 * calls onDisconnected.
 */
package app.measurement2;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class DelayedStartTask implements Runnable {
    public final connection.ConnectionOutcome config;
    public final ConnectionCallbacks owner;

    public DelayedStartTask(ConnectionCallbacks callbacks, connection.ConnectionOutcome outcome) {
        this.config = outcome;
        this.owner = callbacks;
    }

    @Override
    public final void run() {
        ConnectionCallbacks callbacks = this.owner;
        RemoteServiceClient client = callbacks.client;
        // Cleared first, so both the retry path and the disconnect path start without a service.
        client.service = null;
        if (((MeasurementApp) client.host).config.isEnabled(null, Flags.RECONNECT_ON_ERROR)) {
            boolean shouldRetry = true;
            // A retry needs both the RECONNECT_ON_ERROR flag and status code 7777; any other code
            // falls through to onDisconnected.
            if (this.config.statusCode != 7777) {
                shouldRetry = false;
            }
            if (shouldRetry) {
                // Created lazily on the first retry and reused by later runs.
                if (client.scheduler == null) {
                    client.scheduler = Executors.newScheduledThreadPool(1);
                }
                client.scheduler.schedule(new ReconnectTask(this), ((Long) Flags.RECONNECT_DELAY_MS.get(null)).longValue(), TimeUnit.MILLISECONDS);
                return;
            }
        }
        client.onDisconnected();
    }
}
