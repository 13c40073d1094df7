/*
 * Updates the ServiceCore's recorded origin and current session on the worker thread. When
 * appInstanceId is null, the session is set to null, but only if no origin is recorded or the
 * recorded one equals this origin. Otherwise the origin is recorded together with a new
 * UserPropertyValue built from name, appInstanceId and timestamp.
 */
package app.measurement2;

/**
 * Stores the given origin and its pending property value on the service's worker thread.
 */
public final class ConsentUpdateTask implements Runnable {
    public final String appInstanceId;
    public final String origin;
    public final String name;
    public final long timestamp;
    public final TaskOwner owner;

    public ConsentUpdateTask(TaskOwner owner, String appInstanceId, String origin, String name, long timestamp) {
        this.appInstanceId = appInstanceId;
        this.origin = origin;
        this.name = name;
        this.timestamp = timestamp;
        this.owner = owner;
    }

    @Override
    public final void run() {
        String origin = this.origin;
        TaskOwner taskOwner = owner;
        String appInstanceId = this.appInstanceId;
        if (appInstanceId == null) {
            ServiceCore service = taskOwner.service;
            // Both branches require the worker thread, since they read and write the core's shared
            // currentAppInstanceId and currentSession fields.
            service.getWorker().checkOnWorkerThread();
            String currentAppInstanceId = service.currentAppInstanceId;
            // A value stored for another origin is left untouched.
            if (currentAppInstanceId != null && !currentAppInstanceId.equals(origin)) {
                return;
            }
            service.currentAppInstanceId = origin;
            service.currentSession = null;
        } else {
            // This branch replaces the stored origin and session whatever they held before.
            UserPropertyValue userProperty = new UserPropertyValue(name, appInstanceId, timestamp);
            ServiceCore service = owner.service;
            service.getWorker().checkOnWorkerThread();
            String currentAppInstanceId = service.currentAppInstanceId;
            if (currentAppInstanceId != null) {
                currentAppInstanceId.equals(origin);
            }
            service.currentAppInstanceId = origin;
            service.currentSession = userProperty;
        }
    }
}
