/*
 * Sends the app launch to the bound measurement service. It initializes the service with the app
 * metadata, flushes the event batcher, sends the launch event and then signals that data is
 * available. With no service, the launch is dropped with an error log. A RemoteException at any
 * step is logged and skips the remaining steps.
 */
package app.measurement2;

import android.os.RemoteException;

public final class AppLaunchTask implements Runnable {
    public final AppMetadataParcel appInfo;
    public final ServiceClient client;

    public AppLaunchTask(ServiceClient appMeasurement, AppMetadataParcel appInfo) {
        this.appInfo = appInfo;
        client = appMeasurement;
    }

    @Override
    public final void run() {
        ServiceClient client = this.client;
        IMeasurementService service = client.service;
        MeasurementApp app = (MeasurementApp) client.app;
        if (service == null) {
            AppLogger logger = app.logger;
            MeasurementApp.checkLogger(logger);
            logger.error.log("Discarding data. Failed to send app launch");
            return;
        }
        try {
            AppMetadataParcel appInfo = this.appInfo;
            AppConfig config = app.config;
            ConfigFlag flag = FlagDefinitions.LAUNCH_CONSENT_CHECK;
            // When LAUNCH_CONSENT_CHECK is enabled, a launch event is also sent before initialize.
            // This is in addition to the one sent after the flush.
            if (config.isFlagEnabled(null, flag)) {
                client.sendAppLaunchEvent(service, null, appInfo);
            }
            service.initialize(appInfo);
            app.getEventBatcher().flush();
            app.config.isFlagEnabled(null, flag);
            client.sendAppLaunchEvent(service, null, appInfo);
            client.notifyDataAvailable();
        } catch (RemoteException e) {
            AppLogger logger = app.logger;
            MeasurementApp.checkLogger(logger);
            logger.error.log(e, "Failed to send app launch to the service");
        }
    }
}
