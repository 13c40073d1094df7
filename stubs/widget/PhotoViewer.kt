// Stand-in for the full-screen image viewer view (copied into the app; the file is missing): a
// MultiTouchViewPager of zoomable pages, one for each image, loaded through the ItemSource. A
// vertical drag of an unzoomed page past a quarter of the height closes it (onDismiss).
package widget

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import com.evvirio.vikiroom.imageviewer.common.pager.MultiTouchViewPager
import extensions.addOnPageChangeListener
import sources.ItemSource
import kotlin.math.abs

class PhotoViewer<T>(context: Context) : FrameLayout(context) {

    var isZoomingAllowed = true
    var isSwipeToDismissAllowed = true
    var imagesMargin: Int
        get() = pager.pageMargin
        set(value) { pager.pageMargin = value }
    /** Left, top, right and bottom padding around the pages. */
    var containerPadding = IntArray(4)
        set(value) {
            field = value
            pager.setPadding(value[0], value[1], value[2], value[3])
        }
    var overlayView: View? = null
        set(value) {
            field?.let { removeView(it) }
            field = value
            value?.let { addView(it) }
        }
    var onPageChange: ((position: Int) -> Unit)? = null
    var onDismiss: (() -> Unit)? = null
    var pageAdapter: PageAdapter? = null
        private set
    var currentPosition: Int
        get() = pager.currentItem
        set(value) { pager.currentItem = value }

    private val pager = MultiTouchViewPager(context)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    private var downX = 0f
    private var dragging = false

    init {
        pager.id = View.generateViewId()
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pager.addOnPageChangeListener(onPageSelected = { onPageChange?.invoke(it) })
    }

    fun setImages(images: List<T>, imageLoader: ItemSource<T>) {
        pageAdapter = PageAdapter(images, imageLoader)
        pager.adapter = pageAdapter
    }

    fun isZoomedIn(): Boolean {
        val page = pageAdapter?.pages?.firstOrNull { it.position == currentPosition } ?: return false
        return page.photoView.scale > page.photoView.minimumScale
    }

    /** Shows the viewer, fading it in. */
    fun open() {
        alpha = 0f
        animate().alpha(1f).setDuration(200L)
    }

    fun close() {
        onDismiss?.invoke()
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (!isSwipeToDismissAllowed || event.pointerCount > 1 || isZoomedIn()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = event.y - downY
                dragging = abs(dy) > touchSlop && abs(dy) > abs(event.x - downX)
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!dragging) return super.onTouchEvent(event)
        val dy = event.y - downY
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> pager.translationY = dy
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                if (event.actionMasked == MotionEvent.ACTION_UP && abs(dy) > height / 4f) close()
                else pager.animate().translationY(0f).setDuration(200L)
            }
        }
        return true
    }

    /** One page: its position and its zoomable image. */
    class Page(val position: Int, val photoView: PhotoView)

    inner class PageAdapter(private val images: List<T>, private val imageLoader: ItemSource<T>) : PagerAdapter() {

        val pages = ArrayList<Page>()

        override fun getCount(): Int = images.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val photoView = PhotoView(container.context)
            photoView.isZoomable = isZoomingAllowed
            imageLoader.loadImage(photoView, images[position])
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val page = Page(position, photoView)
            pages.add(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            val page = item as Page
            container.removeView(page.photoView)
            pages.remove(page)
        }

        override fun isViewFromObject(view: View, item: Any): Boolean = (item as Page).photoView === view
    }
}
