package app.measurement2;

import java.util.ArrayList;

/**
 * Adds a runnable to the service's pending queue and drains the queue.
 */
public final class PostRunnableTask implements Runnable {
    public final ServiceCore service;
    public final Runnable task;

    public PostRunnableTask(ServiceCore service, Runnable task) {
        this.service = service;
        this.task = task;
    }

    @Override
    public final void run() {
        ServiceCore service = this.service;
        // Both checks run before touching pendingRunnables, which is only accessed on the worker
        // thread.
        service.checkInitialized();
        service.getWorker().checkOnWorkerThread();
        // Create the pending queue on first use.
        if (service.pendingRunnables == null) {
            service.pendingRunnables = new ArrayList<>();
        }
        service.pendingRunnables.add(task);
        // Draining right after adding lets the new task run now if the service is ready, otherwise
        // it stays queued.
        service.drainPending();
    }

}
