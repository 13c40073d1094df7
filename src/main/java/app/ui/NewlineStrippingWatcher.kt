package app.ui

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputEditText

class NewlineStrippingWatcher() : TextWatcher {

    /**
     * editText must be set before the first text change, or the access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var editText: TextInputEditText

    constructor(editText: TextInputEditText) : this() {
        this.editText = editText
    }

    /**
     * Removes newline characters from the text whenever it changes.
     *
     * If the changed text contains newlines, the [editText] content is replaced
     * with the same text without them.
     */

    override fun beforeTextChanged(
        s: CharSequence,
        p1: Int,
        p2: Int,
        p3: Int
    ) {
    }

    override fun onTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {
        val edit: String = s.toString()
        // setText fires this watcher again, but the new text has no newlines, so the second call
        // does nothing and there is no loop.
        if (edit.contains("\n")){
            editText.setText(edit.replace("\n", ""))
        }
    }

    override fun afterTextChanged(s: Editable) {
    }
}
