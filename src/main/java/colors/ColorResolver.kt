/*
 * Turns a theme attribute into a colour int, whether the theme holds a resource reference or an
 * inline colour.
 */
package colors

import android.content.Context
import android.util.TypedValue

/** Reads colours from the current theme's attributes. */
class ColorResolver {

    fun resolveColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        // Zero resourceId means data already holds the colour; an attribute that does not resolve
        // leaves both 0, giving 0.
        return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
    }

    fun getBackgroundColor(context: Context): Int =
        resolveColor(context, android.R.attr.colorBackground)
}
