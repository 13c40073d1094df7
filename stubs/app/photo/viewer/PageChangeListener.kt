// Stand-in for the image viewer kit's page change callback (copied into the app; the file is
// missing): a page left behind goes back to its unzoomed size.
package app.photo.viewer

class PageChangeListener(val dialog: ImageViewerDialog<*>) : (Int) -> Unit {
    override fun invoke(position: Int) {
        dialog.viewer.pageAdapter?.pages?.filter { it.position != position }?.forEach {
            it.photoView.attacher.zoomTo(it.photoView.minimumScale, 0f, 0f, false)
        }
    }
}
