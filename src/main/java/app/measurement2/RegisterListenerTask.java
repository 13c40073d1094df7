/*
 * Gets the service client from the dynamite service, checks its thread and initialization, builds
 * app metadata, and hands the client a QueuedBatchTask carrying that metadata and the callback.
 */
package app.measurement2;

import com.google.android.gms.internal.measurement.f0_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

/**
 * A task that queues the registration handler.
 */
public final class RegisterListenerTask implements Runnable {
    public final f0_2 callback;
    public final AppMeasurementDynamiteService service;

    public RegisterListenerTask(AppMeasurementDynamiteService service, f0_2 callback) {
        this.callback = callback;
        this.service = service;
    }

    @Override
    public final void run() {
        AppMeasurementDynamiteService appService = service;
        ServiceClient client = appService.r.getServiceClient();
        // Both checks run before metadata is built or the batch task is queued.
        client.verifyThread();
        client.verifyInitialized();
        AppMetadataParcel buildAppMetadata = client.buildAppMetadata(false);
        client.runTask(new QueuedBatchTask(client, buildAppMetadata, callback));
    }
}
