// Stand-in for the image viewer's image loader interface (copied into the app; the file is
// missing): puts one item of the viewer's list into the page's image view.
package sources

import android.widget.ImageView

fun interface ItemSource<T> {
    fun loadImage(imageView: ImageView, image: T)
}
