/*
 * Handles key events for ImageViewerDialog. A released, uncanceled back key zooms a zoomed photo
 * back out, and closes the viewer only when it is not zoomed.
 */
package app.photo.viewer

import android.content.DialogInterface
import android.view.KeyEvent

class ViewerKeyListener(val dialog: ImageViewerDialog<*>) : DialogInterface.OnKeyListener {
    override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Throws NullPointerException if the event is null.
        event!!
        val viewer = dialog.viewer
        return when {
            // Only the release of an uncanceled back press is handled. Every other key, and the
            // down event, return false and are left to the dialog.
            keyCode == KeyEvent.KEYCODE_BACK &&
            event.action == KeyEvent.ACTION_UP &&
            !event.isCanceled -> {
                if (viewer.isZoomedIn()) {
                    val pageAdapter = viewer.pageAdapter
                    if (pageAdapter != null) {
                        val pageIndex = viewer.currentPosition
                        // Finds the page view whose position matches the current page. If none is
                        // found nothing happens, yet the key still counts as handled.
                        val view = pageAdapter.pages.firstOrNull { it.position == pageIndex }
                        if (view != null) {
                            val photoView = view.photoView
                            val scale = photoView.minimumScale
                            val attacher = photoView.attacher
                            val imageView = attacher.imageView
                            // Animates back to the minimum scale, using half the image view's
                            // right and bottom edges as the focus point.
                            attacher.zoomTo(
                                scale,
                                (imageView.right / 2).toFloat(),
                                (imageView.bottom / 2).toFloat(),
                                true
                            )
                        }
                    }
                } else {
                    viewer.close()
                }
                true
            }
            else -> false
        }
    }
}
