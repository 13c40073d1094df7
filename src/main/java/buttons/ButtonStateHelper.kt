/*
 * update sets a button's alpha to 0.7 when dimmed and 1 otherwise; a null button is skipped.
 */
package buttons

import android.content.Context
import android.view.View

object ButtonStateHelper {
    /** Dims the button while its step is not done yet and shows it fully otherwise. */
    @JvmStatic
    fun update(button: View?, dimmed: Boolean, context: Context) {
        button?.alpha = if (dimmed) 0.7f else 1f
    }
}
