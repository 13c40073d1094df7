/*
 * Builds a full-screen photo viewer for the items and source of a ListHolder and wraps it in an
 * AlertDialog. The viewer is configured first because it becomes the dialog's content view. Page,
 * dismiss, key, show and dialog-dismiss events each go to a separate listener object that receives
 * this dialog.
 */
package app.photo.viewer

import android.content.Context
import androidx.appcompat.app.AlertDialog
import collections.ListHolder
import widget.PhotoViewer

public class ImageViewerDialog<T>(context: Context, public val source: ListHolder<T>) {
    public val alertDialog: AlertDialog
    public val viewer: PhotoViewer<T>
    public var isShowing: Boolean = true

    init {
        this.viewer = PhotoViewer<T>(context).apply {
            isZoomingAllowed = true
            isSwipeToDismissAllowed = true
            containerPadding = source.counts
            imagesMargin = 0
            overlayView = null
            setBackgroundColor(-0x1000000)
            setImages(source.items, source.source)
            this.onPageChange = PageChangeListener(this@ImageViewerDialog)
            this.onDismiss = DismissListener(this@ImageViewerDialog)
        }
        // The key listener is set on the builder, while the show and dismiss listeners go on the
        // created dialog.
        this.alertDialog = AlertDialog.Builder(context, 2132017457)
            .apply {
                setView(viewer)
                setOnKeyListener(ViewerKeyListener(this@ImageViewerDialog))
            }
            .create()
            .apply {
                setOnShowListener(ShowListener(this@ImageViewerDialog))
                setOnDismissListener(DialogDismissListener(this@ImageViewerDialog))
            }
    }
}
