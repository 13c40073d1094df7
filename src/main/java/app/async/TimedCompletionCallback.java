/*
 * Reports the outcome of an operation to a ResultListener. An exception goes straight to onError;
 * otherwise the stored Response goes to onResult. When awaitCompletion is set, the stored
 * BackgroundTask is first started on a new thread together with a one-count latch. The calling
 * thread then blocks for up to two seconds on that latch before reporting, and the response is
 * delivered whether or not the latch opened in time.
 */
package app.async;

import tasks.TaskRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import results.ResultListener;

import common.Response;
import common.ThreadPools;

import callbacks.CompletionCallback;

public final class TimedCompletionCallback implements CompletionCallback {
    public final BackgroundTask task;
    public final ResultListener listener;
    public final boolean awaitCompletion;
    public final Response response;

    public TimedCompletionCallback(BackgroundTask task, ResultListener listener,
                                   boolean awaitCompletion, Response response) {
        this.task = task;
        this.listener = listener;
        this.awaitCompletion = awaitCompletion;
        this.response = response;
    }

    @Override
    public void onComplete(Exception e) {
        final BackgroundTask task = this.task;
        // Calling getClass throws NullPointerException when task is null, so a missing task fails
        // here before any listener is called.
        task.getClass();

        ResultListener listener = this.listener;
        if (e != null) {
            listener.onError(e);
            return;
        }

        if (awaitCompletion) {
            CountDownLatch latch = new CountDownLatch(1);
            new Thread(new TaskRunner(1, task, latch)).start();

            // Reading the field makes sure the shared executor class is loaded.
            ExecutorService executor = ThreadPools.executor;

            // Wait up to two seconds for the task, keeping the thread's interrupt flag.
            long timeToWait = TimeUnit.SECONDS.toNanos(2);
            long deadline = System.nanoTime() + timeToWait;
            boolean interrupted = false;
            try {
                while (true) {
                    try {
                        latch.await(timeToWait, TimeUnit.NANOSECONDS);
                        // await returns false on timeout and true once counted down, and both
                        // cases leave the loop, so the response is sent either way.
                        break;
                    } catch (InterruptedException e1) {
                        interrupted = true;
                        // Retry with only the time left until the fixed deadline, so repeated
                        // interrupts don't restart the two-second wait.
                        timeToWait = deadline - System.nanoTime();
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }

            listener.onResult(response);
        } else {
            listener.onResult(response);
        }
    }
}
