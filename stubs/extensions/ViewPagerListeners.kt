// Stand-in for the image viewer's ViewPager extension (copied into the app; the file is missing):
// a page change listener made of the callbacks given, added to the pager.
package extensions

import androidx.viewpager.widget.ViewPager

class ViewPagerListeners(
    private val onPageSelected: ((position: Int) -> Unit)? = null,
    private val onPageScrollStateChanged: ((state: Int) -> Unit)? = null,
) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        onPageSelected?.invoke(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        onPageScrollStateChanged?.invoke(state)
    }
}

fun ViewPager.addOnPageChangeListener(
    onPageSelected: ((position: Int) -> Unit)? = null,
    onPageScrollStateChanged: ((state: Int) -> Unit)? = null,
): ViewPagerListeners = ViewPagerListeners(onPageSelected, onPageScrollStateChanged).also { addOnPageChangeListener(it) }
