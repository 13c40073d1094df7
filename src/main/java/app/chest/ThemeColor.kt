package app.chest

import android.content.Context
import android.util.TypedValue

/** The colour a theme attribute of this context's theme holds. */
fun Context.resolveThemeColor(attr: Int): Int = TypedValue().also { theme.resolveAttribute(attr, it, true) }.data
