/*
 * Wraps a provider so the first value it returns is cached and handed to every later caller.
 * UNINITIALIZED marks the empty state until get() stores the result and drops the provider.
 */
package app.di;

import inject.Factory;

public final class DoubleCheck<T> implements Factory<T> {
    public static final Object UNINITIALIZED = new Object();
    public volatile Provider provider;
    public volatile Object instance;

    /**
     * An existing DoubleCheck is returned unchanged, so a provider is not wrapped twice.
     */
    public static Factory of(Provider provider) {
        if ((Object) provider instanceof DoubleCheck) {
            return provider;
        }
        DoubleCheck doubleCheck = new DoubleCheck<>();
        doubleCheck.instance = UNINITIALIZED;
        doubleCheck.provider = provider;
        return doubleCheck;
    }

    // Double-checked lazy initialization; the provider is released once the value is cached.
    @Override
    public final T get() {
        Object obj = this.instance;
        Object obj2 = UNINITIALIZED;
        if (obj == obj2) {
            synchronized (this) {
                obj = this.instance;
                if (obj == obj2) {
                    obj = this.provider.get();
                    Object obj3 = this.instance;
                    // A recursive get() made from inside provider.get() may already have stored a
                    // value, and a different result there means a dependency cycle.
                    if (obj3 != obj2 && obj3 != obj) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + obj3 + " & " + obj + ". This is likely due to a circular dependency.");
                    }
                    this.instance = obj;
                    this.provider = null;
                }
            }
        }
        return (T) obj;
    }
}
