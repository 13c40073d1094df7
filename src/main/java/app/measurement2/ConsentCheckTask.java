/*
 * Runnable that works like AppInstanceIdTask but also carries a boolean. It gets the remote
 * service client from the recorder's MeasurementApp and passes runWhenConnected a
 * FilteredReferenceQueryTask with the caller's AtomicReference, both strings, metadata from
 * buildAppMetadata(false) and that flag.
 */
package app.measurement2;

import java.util.concurrent.atomic.AtomicReference;

public final class ConsentCheckTask implements Runnable {
    public final AtomicReference callback;
    public final String packageName;
    public final String eventName;
    public final boolean consent;
    public final EventRecorder owner;

    public ConsentCheckTask(EventRecorder recorder, AtomicReference reference, String packageName, String eventName, boolean consent) {
        this.callback = reference;
        this.packageName = packageName;
        this.eventName = eventName;
        this.consent = consent;
        this.owner = recorder;
    }

    @Override
    public final void run() {
        EventRecorder recorder = this.owner;
        RemoteServiceClient client = ((MeasurementApp) recorder.host).remoteServiceClient();
        AtomicReference reference = this.callback;
        String packageName = this.packageName;
        String eventName = this.eventName;
        boolean consent = this.consent;
        // The two client checks come before buildAppMetadata, so metadata is only built once both
        // return without throwing.
        client.checkOnWorkerThread();
        client.checkInitialized();
        client.runWhenConnected(new FilteredReferenceQueryTask(client, reference, packageName, eventName, client.buildAppMetadata(false), consent));
    }
}
