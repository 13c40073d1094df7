/*
 * Stores or removes a ServiceInfo for app metadata supplied at construction, so unlike
 * CheckAndSetTask no lookup by name takes place; run only checks that the TaskOwner's core is
 * initialized first.
 */
package app.measurement2;

/**
 * Stores or removes the given service info for the given app metadata, depending on whether it has a value.
 */
public final class ServiceCallbackTask implements Runnable {
    public final ServiceInfo serviceInfo;
    public final AppMetadataParcel event;
    public final TaskOwner owner;

    public ServiceCallbackTask(TaskOwner taskOwner, ServiceInfo serviceInfo, AppMetadataParcel metadata) {
        this.serviceInfo = serviceInfo;
        this.event = metadata;
        this.owner = taskOwner;
    }

    @Override
    public final void run() {
        TaskOwner taskOwner = owner;
        taskOwner.service.checkInitialized();
        ServiceInfo serviceInfo = this.serviceInfo;
        Object obj = serviceInfo.supplier.getValue();
        AppMetadataParcel appMetadataParcel = event;
        ServiceCore core = taskOwner.service;
        // A null supplier value means removal; any non-null value, including an empty one, is
        // stored.
        if (obj == null) {
            core.removeServiceInfo(serviceInfo, appMetadataParcel);
        } else {
            core.storeServiceInfo(serviceInfo, appMetadataParcel);
        }
    }
}
