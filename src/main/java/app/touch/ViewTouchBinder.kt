/*
 * Installs a BinderTouchListener on a view unless a stored setting reads as disabled, checking
 * that setting in an IO coroutine so attachTo returns before any listener is set.
 */
package app.touch

import android.view.View
import android.view.animation.OvershootInterpolator
import com.evvirio.vikiroom.database.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ViewTouchBinder() {

    private lateinit var appDatabase: AppDatabase

    var scale = 0f
    var offsetX = 0
    var offsetY = 0
    lateinit var interpolator: OvershootInterpolator

    fun attachTo(view: View?) {
        if(view == null) return

        appDatabase = AppDatabase.getDatabase(view.context)

        CoroutineScope(Dispatchers.IO).launch {
            val isDisable = withContext(Dispatchers.IO) {
               appDatabase.settingsDao().find(5L).toString()
            }
            // Only the exact text "true" skips the listener; any other value, or a null result
            // turned into "null", attaches it.
            if(isDisable == "true") return@launch

            view.setOnTouchListener(BinderTouchListener(this@ViewTouchBinder))
        }
    }

    fun attach(view: View?) = attachTo(view)
    fun apply(view: View?) = attachTo(view)
    fun applyTo(view: View?) = attachTo(view)
    fun bind(view: View?) = attachTo(view)
}
