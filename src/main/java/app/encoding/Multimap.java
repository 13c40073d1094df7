/*
 * Maps each key to a collection of Long values, with totalSize counting the values across all
 * keys; put creates a key's list when its first value arrives.
 */
package app.encoding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public abstract class Multimap extends BaseMultimap implements Serializable {
    public transient BackingMap map;
    public transient int totalSize;

    @Override
    public final boolean put(ModelStatsInner key, Long value) {
        Collection collection = (Collection) this.map.get(key);
        if (collection == null) {
            // A key is stored only once its new list holds a value, so the map never gains an
            // empty entry from put.
            ArrayList arrayList = new ArrayList(3);
            if (arrayList.add(value)) {
                this.totalSize++;
                this.map.put(key, arrayList);
                return true;
            }
            // add on a fresh ArrayList always returns true, so this line only guards the
            // Collection contract.
            throw new AssertionError("New Collection violated the Collection spec");
        } else if (collection.add(value)) {
            this.totalSize++;
            return true;
        } else {
            return false;
        }
    }

    public Multimap() {
        super(0);
    }
}
