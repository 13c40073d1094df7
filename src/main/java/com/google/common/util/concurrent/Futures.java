/*
 * Helpers for listenable futures: d reads the result of a completed future without giving up on
 * interrupts, and transformAsync builds an e_2.a_2 callback that holds the source future and the
 * function. That callback is registered on the source future with g_2.INSTANCE as its executor.
 * CallbackListener runs once its future completes, fetches the outcome through d and routes it to
 * onSuccess or onFailure of a FutureCallback.
 */
package com.google.common.util.concurrent;

import app.photos.PhotoStore;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class Futures extends com.android.volley.toolbox.a_2 {
    // Keeps calling get() through interruptions, then restores the interrupt flag.
    public static <V> V d(Future<V> future) throws ExecutionException {
        // The caller must pass a future that is already done; PhotoStore.checkState gets that
        // condition and a message naming the future.
        PhotoStore.checkState(future.isDone(), "Future was expected to be done: %s", future);
        boolean interrupted = false;
        while (true) {
            try {
                Object obj = future.get();
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                return (V) obj;
            } catch (InterruptedException e) {
                interrupted = true;
            } catch (Throwable th) {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                // After the flag is restored, ExecutionException or any other failure from get()
                // is rethrown unchanged.
                throw th;
            }
        }
    }
    public static e_2.a_2 transformAsync(ListenableFuture future, AsyncFunction function) {
        g_2 executor = g_2.INSTANCE;
        int ignored = e_2.A;
        e_2.a_2 callback = new e_2.a_2<>();
        // null check
        future.getClass();
        callback.r = future;
        callback.z = function;
        // The listener is added last, after r and z are set, because an already completed future
        // may run it at once.
        future.addListener(callback, executor);
        return callback;
    }
    public static final class CallbackListener<V> implements Runnable {
        public final ListenableFuture future;
        public final FutureCallback<? super V> z;
        public CallbackListener(ListenableFuture future, FutureCallback listener) {
            this.future = future;
            this.z = listener;
        }

        @Override
        public final void run() {
            ListenableFuture future = this.future;
            // Futures that implement FailureAccess can report a failure directly, which skips the
            // call to get().
            boolean hasFastPath = future instanceof failures.FailureAccess;
            FutureCallback<? super V> listener = this.z;
            if (hasFastPath) {
                Throwable failure = ((failures.FailureAccess) future).tryInternalFastPathGetFailure();
                if (failure != null) {
                    listener.onFailure(failure);
                    return;
                }
            }
            Object value;
            try {
                value = Futures.d(future);
            } catch (ExecutionException e) {
                // The ExecutionException is unwrapped so the callback sees the cause; any other
                // throwable, such as CancellationException, is passed on as it is.
                listener.onFailure(e.getCause());
                return;
            } catch (Throwable th) {
                listener.onFailure(th);
                return;
            }
            listener.onSuccess((V) value);
        }

        @Override
        public final String toString() {
            strings.ToStrings.Helper helper = strings.ToStrings.helper(this);
            strings.ToStrings.Helper.Holder next = new strings.ToStrings.Helper.Holder();
            // Appends one holder for the callback to the helper's linked list, so the string shows
            // the callback but not the future.
            helper.tail.next = next;
            helper.tail = next;
            next.value = this.z;
            return helper.toString();
        }
    }
}
