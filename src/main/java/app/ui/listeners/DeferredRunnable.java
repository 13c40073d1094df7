package app.ui.listeners;

import android.content.Context;

import app.error.ErrorReport;
import callbacks.Callbacks;
import callbacks.ValueSupplier;
import hosts.ErrorHost;
import providers.DelegateFactory;

/**
 * Runnable whose kind picks one of three deferred jobs: loading an ad into a ProfileFragment,
 * passing an ErrorReport to a host's handler, or supplying the one-time delegate of a
 * DelegateFactory and notifying its pending callback.
 */
public final class DeferredRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DeferredRunnable(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void run() {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                ((ProfileFragment) obj).loadAd((Context) this.argument);
                return;
            case 1:
                ((ErrorHost) obj).getHandler().report((ErrorReport) this.argument);
                return;
            default:
                DelegateFactory delegateFactory = (DelegateFactory) obj;
                ValueSupplier valueSupplier = (ValueSupplier) this.argument;
                // The delegate may be set only once; a second call fails here, before taking the
                // lock.
                if (delegateFactory.delegate != DelegateFactory.UNINITIALIZED) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                Callbacks.ResultCallback resultCallback;
                // The pending callback is swapped out and the delegate stored under the factory's
                // lock. The callback then runs outside the lock, so it is never invoked while that
                // monitor is held.
                synchronized (delegateFactory) {
                    resultCallback = delegateFactory.pending;
                    delegateFactory.pending = null;
                    delegateFactory.delegate = valueSupplier;
                }
                resultCallback.accept(valueSupplier);
                return;
        }
    }
}
