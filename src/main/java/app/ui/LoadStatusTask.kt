package app.ui

import android.app.Activity
import android.content.Context
import com.google.android.material.switchmaterial.SwitchMaterial
import com.evvirio.vikiroom.database.AppDatabase

class LoadStatusTask(
    private val database: AppDatabase,
    private val context: Context,
    private val material: SwitchMaterial,
) {

    /**
     * Reads the stored setting with id 7 from the [database] and passes it to the
     * [SwitchMaterial] on the main thread via [Activity.runOnUiThread].
     *
     * @see SwitchMaterial
     */

    fun run() {
        // Setting 7 is the same row SaveDialogStateTask writes, so the switch shows the last saved
        // "hideDialog" state as its text value.
        val messageText = database.settingsDao().getValue(id = 7)
        (context as Activity).runOnUiThread(SwitchCheckedRunnable(material, messageText))
    }
}
