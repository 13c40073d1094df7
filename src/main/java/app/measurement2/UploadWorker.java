/*
 * Component whose worker-thread check requires the app's WorkerScheduler to be initialized and
 * then delegates the check to it.
 */
package app.measurement2;

public class UploadWorker extends component.ComponentBase {
    public UploadWorker(MeasurementApp app) {
        super(app);
    }

    @Override
    public final void checkOnWorkerThread() {
        MeasurementApp app = (MeasurementApp) this.host;
        WorkerScheduler worker = app.worker;
        MeasurementApp.requireInitialized(worker);
        worker.checkOnWorkerThread();
    }
}
