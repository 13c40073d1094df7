// Stand-in for the image viewer kit's dialog-dismissed callback (copied into the app; the file is
// missing): once the dialog is gone the viewer no longer counts as showing.
package app.photo.viewer

import android.content.DialogInterface

class DialogDismissListener(val dialog: ImageViewerDialog<*>) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface?) {
        dialog.isShowing = false
    }
}
