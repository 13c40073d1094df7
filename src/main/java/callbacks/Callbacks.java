/*
 * Nests a callback interface that receives its result wrapped in a ValueSupplier.
 */
package callbacks;

public interface Callbacks<T> {
    interface ResultCallback<T> {
        void onResult(ValueSupplier<T> result);
    }
}
