package app.settings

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
