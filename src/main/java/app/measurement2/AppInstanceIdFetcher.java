/*
 * Gets the app instance id from the bound measurement service and returns it through a shared
 * AtomicReference. If analytics storage consent is granted, it asks the service for the id. It
 * then caches the id in the event handler and in preferences, and signals that data is available.
 * If consent is denied, it clears both cached copies and the reference. The finally block calls
 * notify on the reference in every path, so a thread waiting on it wakes up even when there is no
 * service or the remote call throws.
 */
package app.measurement2;

import android.os.RemoteException;

import java.util.concurrent.atomic.AtomicReference;

public final class AppInstanceIdFetcher implements Runnable {
    public final AtomicReference result;
    public final AppMetadataParcel appInfo;
    public final ServiceClient client;

    public AppInstanceIdFetcher(ServiceClient client, AtomicReference result, AppMetadataParcel appInfo) {
        this.result = result;
        this.appInfo = appInfo;
        this.client = client;
    }

    @Override
    public final void run() {
        AtomicReference result = this.result;
        // Holding the reference's monitor is required for the notify in the finally block. Calling
        // notify without it throws IllegalMonitorStateException.
        synchronized (result) {
            try {
                try {
                    ServiceClient client = this.client;
                    MeasurementApp measurementApp = (MeasurementApp) client.app;
                    PreferenceStore preferences = measurementApp.preferences;
                    MeasurementApp.checkPreferences(preferences);
                    if (preferences.getConsentSettings().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                        IMeasurementService service = client.service;
                        // If no service is connected, only an error is logged and the reference
                        // keeps its old value. Waiters are still notified below.
                        if (service == null) {
                            AppLogger logger = measurementApp.logger;
                            MeasurementApp.checkLogger(logger);
                            logger.error.log("Failed to get app instance id");
                        } else {
                            String id = service.getAppId(appInfo);

                            result.set(id);
                            // The id is read back from the reference. A null id skips both caching
                            // steps, but notifyDataAvailable is still called.
                            String str2 = (String) result.get();
                            if (str2 != null) {
                                EventHandler eventHandler = ((MeasurementApp) client.app).eventHandler;
                                MeasurementApp.checkEventHandler(eventHandler);
                                eventHandler.appInstanceId.set(str2);
                                PreferenceStore preferences1 = measurementApp.preferences;
                                MeasurementApp.checkPreferences(preferences1);
                                preferences1.appInstanceIdPref.setValue(str2);
                            }

                            client.notifyDataAvailable();
                        }
                    } else {
                        // On denied consent, the id is cleared in memory, in preferences and in
                        // the reference. This stops an earlier id from being returned.
                        AppLogger logger = measurementApp.logger;
                        MeasurementApp.checkLogger(logger);
                        logger.warning.log(
                                "Analytics storage consent denied; will not get app instance id");
                        EventHandler eventHandler = ((MeasurementApp) client.app).eventHandler;
                        MeasurementApp.checkEventHandler(eventHandler);
                        eventHandler.appInstanceId.set(null);
                        PreferenceStore preferences1 = measurementApp.preferences;
                        MeasurementApp.checkPreferences(preferences1);
                        preferences1.appInstanceIdPref.setValue(null);
                        result.set(null);
                    }
                } catch (RemoteException e) {
                    // On a RemoteException the error is logged and the reference keeps whatever
                    // value it held before.
                    AppLogger logger = ((MeasurementApp) client.app).logger;
                    MeasurementApp.checkLogger(logger);
                    logger.error.log(e, "Failed to get app instance id");
                }
            } finally {
                result.notify();
            }
        }
    }
}
