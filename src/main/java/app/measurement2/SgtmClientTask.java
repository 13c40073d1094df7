/*
 * Requests sGTM client data on the client's worker thread. It builds a one-element list holding
 * the sGTM client type's id and reads the current app metadata. It then passes a
 * FetchSgtmClientTask, which reports through the shared AtomicReference, to runOrQueue.
 */
package app.measurement2;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public final class SgtmClientTask implements Runnable {
    public final EventHandler service;
    public final AtomicReference resultRef;

    public SgtmClientTask(EventHandler service, AtomicReference resultRef) {
        this.service = service;
        this.resultRef = resultRef;
    }

    @Override
    public final void run() {
        ServiceClient client = ((MeasurementApp) service.app).getServiceClient();
        ClientType[] clientTypes = new ClientType[] {ClientType.SGTM_CLIENT};
        ArrayList list = new ArrayList(1);
        // The list holds the numeric id of each client type, not the enum constants.
        list.add(Integer.valueOf(clientTypes[0].id));
        SgtmClientList clientList = new SgtmClientList(list);
        client.assertOnWorkerThread();
        client.assertInitialized();
        AppMetadataParcel appInfo = client.getAppMetadata(false);
        client.runOrQueue(new FetchSgtmClientTask(client, resultRef, appInfo, clientList));
    }
}
