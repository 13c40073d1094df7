/*
 * Runs on the service client's worker thread. It builds the current app metadata and passes a
 * SetAppInstanceIdTask, carrying the app id, instance id and callback, to the client's runOrQueue.
 * It does not call the service directly.
 */
package app.measurement2;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

public final class AppMeasurementTask implements Runnable {
    public final com.google.android.gms.internal.measurement.f0_2 callback;
    public final String appId;
    public final String instanceId;
    public final AppMeasurementDynamiteService service;

    public AppMeasurementTask(AppMeasurementDynamiteService service, com.google.android.gms.internal.measurement.f0_2 callback,
            String appId, String instanceId) {
        this.callback = callback;
        this.appId = appId;
        this.instanceId = instanceId;
        this.service = service;
    }

    @Override
    public final void run() {
        ServiceClient client = service.r.getServiceClient();
        // Both assertions run before getAppMetadata, so their checks apply before any metadata is
        // built or any task is queued.
        client.assertOnWorkerThread();
        client.assertInitialized();
        AppMetadataParcel appInfo = client.getAppMetadata(false);
        String id = instanceId;
        com.google.android.gms.internal.measurement.f0_2 callback = this.callback;
        String appId = this.appId;
        client.runOrQueue(new SetAppInstanceIdTask(client, appId, id, appInfo, callback));
    }
}
