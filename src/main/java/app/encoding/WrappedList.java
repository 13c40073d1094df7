/*
 * A List view of the values stored under one key in a Multimap; it reads and writes through a
 * delegate collection and keeps the multimap's totalSize in step. The root view puts its key into
 * the backing map when it goes from empty to non-empty and removes the key when it empties. Views
 * made by subList reach the root through ancestor, and addToMap, removeIfEmpty and refreshIfEmpty
 * all act at that root. Before touching the delegate, each List method here calls refreshIfEmpty,
 * directly or through size().
 */
package app.encoding;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public class WrappedList extends AbstractCollection implements List {
    /**
     * The root view on a sub-list, or null on a root. subList always passes the root, never an
     * intermediate sub-list, so chains are one level deep.
     */
    public final WrappedList ancestor;
    public final Multimap listMultimap;
    public final Multimap multimap;
    public final Object key;
    /**
     * Not final because a root view swaps it in refreshIfEmpty.
     */
    public Collection delegate;
    /**
     * The root's delegate as it was when this sub-list was made; refreshIfEmpty compares against
     * it.
     */
    public final Collection ancestorDelegate;

    public WrappedList(Multimap owner, Object key, List delegate, WrappedList ancestor) {
        this.multimap = owner;
        this.listMultimap = owner;
        this.key = key;
        this.delegate = delegate;
        this.ancestor = ancestor;
        this.ancestorDelegate = ancestor == null ? null : ancestor.delegate;
    }

    /**
     * Only the root writes to the map, storing its own delegate. A sub-list's elements are a view
     * inside the root's list, so recording the root's collection covers them.
     */
    public final void addToMap() {
        WrappedList wrappedList = this.ancestor;
        if (wrappedList != null) {
            wrappedList.addToMap();
        } else {
            this.multimap.map.put(this.key, this.delegate);
        }
    }

    @Override
    public final void add(int index, Object element) {
        refreshIfEmpty();
        boolean isEmpty = this.delegate.isEmpty();
        ((List) this.delegate).add(index, element);
        // Incremented without a check because add at an index either inserts or throws.
        this.listMultimap.totalSize++;
        // Example: with an empty delegate, add(0, x) raises totalSize by one and puts the key with
        // this delegate into the map.
        if (isEmpty) {
            addToMap();
        }
    }

    @Override
    public final boolean addAll(int index, Collection collection) {
        if (collection.isEmpty()) {
            return false;
        }
        // size() also runs refreshIfEmpty, so the delegate is current before the insert.
        int size = size();
        boolean addAll = ((List) this.delegate).addAll(index, collection);
        if (addAll) {
            // The added count comes from the size change; for example, 2 before and 5 after adds 3
            // to totalSize.
            int added = this.delegate.size() - size;
            this.listMultimap.totalSize += added;
            if (size == 0) {
                addToMap();
                return true;
            }
        }
        return addAll;
    }

    @Override
    public final boolean contains(Object element) {
        refreshIfEmpty();
        return this.delegate.contains(element);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        refreshIfEmpty();
        return this.delegate.containsAll(collection);
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        refreshIfEmpty();
        return this.delegate.equals(other);
    }

    @Override
    public final Object get(int index) {
        refreshIfEmpty();
        return ((List) this.delegate).get(index);
    }

    @Override
    public final int hashCode() {
        refreshIfEmpty();
        return this.delegate.hashCode();
    }

    @Override
    public final int indexOf(Object element) {
        refreshIfEmpty();
        return ((List) this.delegate).indexOf(element);
    }

    @Override
    public final Iterator iterator() {
        refreshIfEmpty();
        return new WrappedIterator(this);
    }

    @Override
    public final int lastIndexOf(Object element) {
        refreshIfEmpty();
        return ((List) this.delegate).lastIndexOf(element);
    }

    @Override
    public final ListIterator listIterator() {
        refreshIfEmpty();
        return new WrappedListIterator(this);
    }

    @Override
    public final ListIterator listIterator(int index) {
        refreshIfEmpty();
        return new WrappedListIterator(this, index);
    }

    @Override
    public final void clear() {
        // size() refreshes first, and an empty view returns here without touching the count.
        int size = size();
        if (size == 0) {
            return;
        }
        this.delegate.clear();
        this.multimap.totalSize -= size;
        // Drops the key only if the root's collection is now empty; clearing a sub-list may leave
        // other elements under the key.
        removeIfEmpty();
    }

    @Override
    public final boolean add(Object element) {
        refreshIfEmpty();
        boolean isEmpty = this.delegate.isEmpty();
        boolean add = this.delegate.add(element);
        if (add) {
            this.multimap.totalSize++;
            if (isEmpty) {
                addToMap();
            }
        }
        return add;
    }

    @Override
    public final boolean addAll(Collection collection) {
        if (collection.isEmpty()) {
            return false;
        }
        int size = size();
        boolean addAll = this.delegate.addAll(collection);
        if (addAll) {
            int added = this.delegate.size() - size;
            this.multimap.totalSize += added;
            if (size == 0) {
                addToMap();
                return true;
            }
        }
        return addAll;
    }

    @Override
    public final boolean remove(Object element) {
        refreshIfEmpty();
        boolean remove = this.delegate.remove(element);
        if (remove) {
            this.multimap.totalSize--;
            removeIfEmpty();
        }
        return remove;
    }

    @Override
    public final Object remove(int index) {
        refreshIfEmpty();
        Object remove = ((List) this.delegate).remove(index);
        // Decremented without a check because remove at an index returns the element or throws.
        this.listMultimap.totalSize--;
        removeIfEmpty();
        return remove;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        if (collection.isEmpty()) {
            return false;
        }
        int size = size();
        boolean removeAll = this.delegate.removeAll(collection);
        if (removeAll) {
            // changed is negative here; for example, 5 before and 3 after subtracts 2 from
            // totalSize.
            int changed = this.delegate.size() - size;
            this.multimap.totalSize += changed;
            removeIfEmpty();
        }
        return removeAll;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        // Forces a NullPointerException for a null argument before the delegate is touched.
        collection.getClass();
        int size = size();
        boolean retainAll = this.delegate.retainAll(collection);
        if (retainAll) {
            int changed = this.delegate.size() - size;
            this.multimap.totalSize += changed;
            removeIfEmpty();
        }
        return retainAll;
    }

    /**
     * Walks to the root and checks the root's delegate, so the key leaves the map only when the
     * whole list for it is empty.
     */
    public final void removeIfEmpty() {
        WrappedList wrappedList = this.ancestor;
        if (wrappedList != null) {
            wrappedList.removeIfEmpty();
        } else if (this.delegate.isEmpty()) {
            this.multimap.map.remove(this.key);
        }
    }

    // Picks up a collection stored for the key elsewhere once this view became empty;
    // sub-lists fail when their ancestor's collection was replaced.
    public final void refreshIfEmpty() {
        Collection collection;
        WrappedList wrappedList = this.ancestor;
        if (wrappedList != null) {
            wrappedList.refreshIfEmpty();
            // Example: a sub-list is made over list A, the root is cleared, and Multimap.put later
            // stores a new list B. The root then switches to B, A no longer matches, and this
            // throws.
            if (wrappedList.delegate != this.ancestorDelegate) {
                throw new ConcurrentModificationException();
            }
        } else if (this.delegate.isEmpty() && (collection = (Collection) this.multimap.map.get(this.key)) != null) {
            this.delegate = collection;
        }
    }

    @Override
    public final Object set(int index, Object element) {
        refreshIfEmpty();
        // set keeps the element count, so totalSize is not changed.
        return ((List) this.delegate).set(index, element);
    }

    @Override
    public final int size() {
        refreshIfEmpty();
        return this.delegate.size();
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        refreshIfEmpty();
        List subList = ((List) this.delegate).subList(fromIndex, toIndex);
        WrappedList wrappedList = this.ancestor;
        if (wrappedList == null) {
            wrappedList = this;
        }
        Multimap multimap = this.listMultimap;
        // Forces a NullPointerException if the owner is null, before any view is built.
        multimap.getClass();
        // Which view class is used depends on whether the delegate's sub-list implements
        // RandomAccess.
        boolean randomAccess = subList instanceof RandomAccess;
        Object listKey = this.key;
        if (randomAccess) {
            return new RandomAccessWrappedList(multimap, listKey, subList, wrappedList);
        }
        return new WrappedList(multimap, listKey, subList, wrappedList);
    }

    @Override
    public final String toString() {
        refreshIfEmpty();
        return this.delegate.toString();
    }
}
