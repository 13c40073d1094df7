/*
 * Bundles a list, its ItemSource and four zero-filled int counters.
 */
package collections;

import java.util.List;

import sources.ItemSource;

public final class ListHolder<T> {
    public final List<T> items;
    public final ItemSource<T> source;
    public final int[] counts;

    public ListHolder(List<? extends T> items, ItemSource<T> source) {
        // Unchecked cast; the caller's own list is stored, not copied.
        this.items = (List<T>) items;
        this.source = source;
        this.counts = new int[4];
    }
}
