/*
 * Pass-through MeasurementApi: every method forwards its arguments unchanged to the delegate given
 * at construction and returns the delegate's result. It keeps no state, adds no checks and
 * transforms no values, so its behaviour, including any exceptions, is entirely that of the
 * wrapped object.
 */
package app.bridge;

import android.os.Bundle;

import app.measurement2.MeasurementApi;

import java.util.List;
import java.util.Map;

public final class ForwardingBridge extends AbstractSession {

    /**
     * Receives every call; it is not null-checked, so a null delegate fails with a
     * NullPointerException on the first forwarded call rather than at construction.
     */
    public final MeasurementApi delegate;

    public ForwardingBridge(MeasurementApi delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void begin(String s) {
        delegate.begin(s);
    }

    @Override
    public final void end(String s) {
        delegate.end(s);
    }

    @Override
    public final void post(String s, String s2, Bundle bundle) {
        delegate.post(s, s2, bundle);
    }

    @Override
    public final List query(String s, String s2) {
        return delegate.query(s, s2);
    }

    @Override
    public final Map queryMap(String s, String s2, boolean z) {
        return delegate.queryMap(s, s2, z);
    }

    @Override
    public final void put(Bundle bundle) {
        delegate.put(bundle);
    }

    @Override
    public final void remove(String s, String s2, Bundle bundle) {
        delegate.remove(s, s2, bundle);
    }

    @Override
    public final int getLimit(String s) {
        return delegate.getLimit(s);
    }

    @Override
    public final long nextId() {
        return delegate.nextId();
    }

    @Override
    public final String getName() {
        return delegate.getName();
    }

    @Override
    public final String getLabel() {
        return delegate.getLabel();
    }

    @Override
    public final String getOrigin() {
        return delegate.getOrigin();
    }

    @Override
    public final String getIdentifier() {
        return delegate.getIdentifier();
    }

}
