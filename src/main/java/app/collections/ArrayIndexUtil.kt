/*
 * Provides static helpers for a map kept as parallel arrays sorted by hash: allocating the hashes
 * and values arrays and finding a key's slot. indexOf finds the hash by binary search, then scans
 * the run of equal hashes in both directions for an equal key.
 */
package app.collections

import app.measurement2.ConfigFactory
import app.measurement2.FlagDefinitions
import app.providers.ArrayProvider
import app.search.BinarySearchUtil
import app.storage.ArrayMapStorage
import com.google.android.gms.internal.measurement.t5_2
import java.util.ConcurrentModificationException

class ArrayIndexUtil : PairConsumer, ConfigFactory, ArrayProvider {
    companion object {
        @JvmStatic
        fun allocateArrays(map: ArrayMapStorage, capacity: Int) {
            // Both arrays are replaced, dropping old contents; size is left unchanged.
            map.hashes = IntArray(capacity)
            map.values = arrayOfNulls<Any>(capacity)
        }

        @JvmStatic
        fun indexOf(map: ArrayMapStorage, key: Any?, hash: Int): Int {
            val size = map.size
            if (size == 0) {
                return -1
            }

            val index: Int
            try {
                index = BinarySearchUtil.binarySearch(map.size, hash, map.hashes)
            } catch (e: IndexOutOfBoundsException) {
                throw ConcurrentModificationException()
            }

            if (index < 0 || key == map.values[index]) {
                return index
            }

            var end: Int
            end = index + 1
            while (end < size && map.hashes[end] == hash) {
                if (key == map.values[end]) {
                    return end
                }
                end++
            }

            var i = index - 1
            while (i >= 0 && map.hashes[i] == hash) {
                if (key == map.values[i]) {
                    return i
                }
                i--
            }

            return end.inv()
        }
    }

    override fun accept(key: Any?, value: Any?) {
        throw NullPointerException()
    }

    override fun provide(): Any? {
        // Reading the flag list makes sure its holder class is initialized first.
        FlagDefinitions.flags
        return t5_2.z.get().K()
    }
}
