/*
 * A scheduled task that, when it fires on the client's worker thread, disconnects the service
 * client and logs the inactivity. If the client is already disconnected, it does nothing.
 */
package app.measurement2;

public final class InactivityDisconnectTask extends ScheduledTask {
    public final ServiceClient client;

    public InactivityDisconnectTask(ServiceClient client, MeasurementApp app) {
        super(app);
        this.client = client;
    }

    @Override
    public final void sendTriggerUris() {
        ServiceClient client = this.client;
        client.assertOnWorkerThread();
        if (!client.isConnected()) return;
        AppLogger logger = ((MeasurementApp) client.app).logger;
        MeasurementApp.checkLogger(logger);
        logger.info.log("Inactivity, disconnecting from the service");
        client.disconnect();
    }
}
