/*
 * Turns an iterator over map entries into one over their values. hasNext and remove go straight to
 * the wrapped iterator, and next unwraps each entry.
 */
package app.encoding;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * Iterates over the values of an iterator of map entries.
 */
public abstract class CountingIterator implements Iterator {
    public final Iterator delegate;

    public CountingIterator(Iterator delegate) {
        this.delegate = Objects.requireNonNull(delegate);
    }

    @Override
    public final void remove() {
        delegate.remove();
    }

    @Override
    public final boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public final Object next() {
        // Anything other than a Map.Entry from the delegate fails here with ClassCastException.
        final Map.Entry entry = (Map.Entry) delegate.next();
        return (entry.getValue());
    }
}
