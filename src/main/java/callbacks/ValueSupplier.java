/*
 * Single-method interface that produces a value of type T through get.
 */
package callbacks;

public interface ValueSupplier<T> {
    T get ();
}
