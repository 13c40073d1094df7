// Stand-in for the image viewer kit's show callback (copied into the app; the file is missing):
// when its dialog shows, the viewer opens.
package app.photo.viewer

import android.content.DialogInterface

class ShowListener(val dialog: ImageViewerDialog<*>) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        dialog.viewer.open()
    }
}
