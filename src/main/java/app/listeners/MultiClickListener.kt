/*
 * Click handler keyed by kind: only kind 0 acts, and a target that is not a LanguageMenu throws
 * ClassCastException.
 */
package app.listeners

import android.view.View
import app.chat.menu.LanguageMenu

/**
 * Kind 0 shows the language popup that Login stored on the LanguageMenu.
 */
class MultiClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> (target as LanguageMenu).popupMenu.show()
        }
    }
}
