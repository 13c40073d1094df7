/*
 * Small helpers for integer scaling, tag creation and theme attribute lookup.
 */
package app.gift.sheet

import android.content.Context
import android.util.TypedValue
import app.encoding.ProtobufTag
import java.util.Collections
import java.util.HashMap

object UiUtils {
    @JvmStatic
    fun scale(value: Int, min: Int, fontSize: Int, offset: Int): Int {
        return (value * min / fontSize) + offset
    }

    @JvmStatic
    fun <K, V> buildSpec(map: HashMap<K, V?>, tag: Int): ProtobufTag {
        val hashMap = HashMap(map)
        Collections.unmodifiableMap(hashMap)
        return ProtobufTag(tag)
    }

    @JvmStatic
    fun resolveThemeAttr(context: Context, style: String, attr: Int, typedValue: TypedValue, resolveRefs: Boolean) {
        // The result goes into typedValue; style is ignored.
        context.theme.resolveAttribute(attr, typedValue, resolveRefs)
    }
}
