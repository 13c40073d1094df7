package app.settings

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import android.content.Context
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog

suspend fun clearGlideCache(
    context: Context,
    fragment: SettingsDialogHost,
    dialog: BottomSheetDialog,
) {
    // Must run off the main thread; Glide rejects disk cache clearing on it.
    Glide.get(context).clearDiskCache()
    // Skipped when the fragment is detached, since activity is then null.
    fragment.activity?.runOnUiThread(DeferredActionRunnable(fragment))
    dialog.dismiss()
}

/** clearGlideCache as the block SheetLongClickListener launches; completion is its unused continuation slot. */
class SheetLongClickTask(
    private val context: Context,
    private val fragment: SettingsDialogHost,
    private val dialog: BottomSheetDialog,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = clearGlideCache(context, fragment, dialog)
}
