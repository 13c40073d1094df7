/*
 * Runnable that, when run, takes the remote service client from the owning recorder's
 * MeasurementApp and passes client.runWhenConnected a ReferenceQueryTask holding the caller's
 * AtomicReference, both strings and metadata from buildAppMetadata(false).
 */
package app.measurement2;

import java.util.concurrent.atomic.AtomicReference;

public final class AppInstanceIdTask implements Runnable {
    public final AtomicReference callback;
    public final String packageName;
    public final String eventName;
    public final EventRecorder owner;

    public AppInstanceIdTask(EventRecorder recorder, AtomicReference reference, String packageName, String eventName) {
        this.callback = reference;
        this.packageName = packageName;
        this.eventName = eventName;
        this.owner = recorder;
    }

    @Override
    public final void run() {
        EventRecorder recorder = this.owner;
        RemoteServiceClient client = ((MeasurementApp) recorder.host).remoteServiceClient();
        AtomicReference reference = this.callback;
        String packageName = this.packageName;
        String eventName = this.eventName;
        // Both checks run before buildAppMetadata, so the metadata is built only after they
        // return.
        client.checkOnWorkerThread();
        client.checkInitialized();
        client.runWhenConnected(new ReferenceQueryTask(client, reference, packageName, eventName, client.buildAppMetadata(false)));
    }
}
