// Stand-in for the image viewer kit's dismiss callback (copied into the app; the file is
// missing): the viewer asks to close (back, swipe), so its dialog is dismissed.
package app.photo.viewer

class DismissListener(val dialog: ImageViewerDialog<*>) : () -> Unit {
    override fun invoke() {
        dialog.alertDialog.dismiss()
    }
}
