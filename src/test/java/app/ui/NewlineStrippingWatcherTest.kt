/*
 * Checks that a NewlineStrippingWatcher attached to a themed TextInputEditText removes line breaks
 * from text set on the field, so "a\nb" is left as "ab".
 */
package app.ui

import androidx.appcompat.view.ContextThemeWrapper
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NewlineStrippingWatcherTest {
    @Test
    fun typedNewlinesAreRemoved() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.evvirio.vikiroom.R.style.AppTheme)
        val edit = TextInputEditText(context)
        // The watcher is given the field through its editText property before it is attached.
        edit.addTextChangedListener(NewlineStrippingWatcher().also { it.editText = edit })
        edit.setText("a\nb")
        assertEquals("ab", edit.text.toString())
    }
}
