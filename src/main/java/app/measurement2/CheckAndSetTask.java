/*
 * Resolves the app metadata for the ServiceInfo's name through the TaskOwner's ServiceCore, then
 * removes the info from that app when its supplier yields null and stores it otherwise. The name
 * must be non-null before either lookup.
 */
package app.measurement2;

import r3.Preconditions;

/**
 * Looks up the app metadata for the service info's name and stores or removes the service info,
 * depending on whether it has a value.
 */
public final class CheckAndSetTask implements Runnable {
    public final ServiceInfo serviceInfo;
    public final TaskOwner owner;

    public CheckAndSetTask(TaskOwner taskOwner, ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
        this.owner = taskOwner;
    }

    @Override
    public final void run() {
        TaskOwner taskOwner = owner;
        ServiceCore core = taskOwner.service;
        // The core is checked first, so neither branch looks up metadata on an uninitialized core.
        core.checkInitialized();
        ServiceInfo serviceInfo = this.serviceInfo;
        if (serviceInfo.supplier.getValue() == null) {
            String str = serviceInfo.name;
            Preconditions.checkNotNull(str);
            AppMetadataParcel appMetadataParcel = core.findAppMetadata(str);
            // When no metadata matches the name, the task does nothing, in either branch.
            if (appMetadataParcel != null) {
                core.removeServiceInfo(serviceInfo, appMetadataParcel);
            }
        } else {
            String str2 = serviceInfo.name;
            Preconditions.checkNotNull(str2);
            AppMetadataParcel appMetadataParcel2 = core.findAppMetadata(str2);
            if (appMetadataParcel2 != null) {
                core.storeServiceInfo(serviceInfo, appMetadataParcel2);
            }
        }
    }
}
