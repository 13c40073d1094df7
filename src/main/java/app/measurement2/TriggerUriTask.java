/*
 * Runnable that, after manager.checkReady, asks the service's MeasurementManager for trigger URIs
 * built from the Bundle and the app metadata, then hands the list to the TriggerUriCallback.
 */
package app.measurement2;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

public final class TriggerUriTask implements Runnable {
    public final MeasurementService owner;
    public final AppMetadataParcel appMetadata;
    public final Bundle params;
    public final TriggerUriCallback callback;
    public final String packageName;

    public TriggerUriTask(MeasurementService service, AppMetadataParcel appMetadata, Bundle bundle, TriggerUriCallback callback, String packageName) {
        this.owner = service;
        this.appMetadata = appMetadata;
        this.params = bundle;
        this.callback = callback;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        MeasurementService service = this.owner;
        MeasurementManager manager = service.manager;
        manager.checkReady();
        AppMetadataParcel appMetadata = this.appMetadata;
        List triggerUris = manager.getTriggerUris(this.params, appMetadata);
        TriggerUriCallback callback = this.callback;
        // Only the callback call is guarded: a RemoteException there is logged under packageName
        // and not rethrown, while a failure in getTriggerUris propagates out of run.
        try {
            callback.onTriggerUris(triggerUris);
        } catch (RemoteException e) {
            service.manager.logger().error.logWithArgs(this.packageName, e, "Failed to return trigger URIs for app");
        }
    }
}
