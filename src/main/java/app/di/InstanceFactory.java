/*
 * Provider that returns the object it was constructed with on every get(); the of() factory
 * rejects null with NullPointerException.
 */
package app.di;

public final class InstanceFactory<T> implements Provider<T> {
    public final T instance;

    public InstanceFactory(T instance) {
        this.instance = instance;
    }

    public static InstanceFactory of(Object obj) {
        if (obj != null) {
            return new InstanceFactory<>(obj);
        }
        throw new NullPointerException("instance cannot be null");
    }

    @Override
    public final T get() {
        return instance;
    }
}
