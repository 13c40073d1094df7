// Stand-in for the image slider view (copied into the app under this package; the file is
// missing): a ViewPager over a SliderViewAdapter's pages, with a row of dots for the pages drawn
// over its bottom. It pages from the first page to the last (no endless mode).
package com.evvirio.vikiroom.imageslider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.imageslider.SliderViewAdapter
import indicator.IndicatorAnimation
import transforms.SliderTransformAnimation

class SliderView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val infiniteEnabled = false
    val sliderPager = ViewPager(context)
    private var sliderAdapter: SliderViewAdapter? = null
    private var indicatorAnimation: IndicatorAnimation? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dot = 3 * resources.displayMetrics.density

    val pagerAdapter: PagerAdapter = object : PagerAdapter() {
        override fun getCount(): Int = sliderAdapter?.getItemCount() ?: 0

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val adapter = sliderAdapter!!
            val holder = adapter.onCreateViewHolder(container)
            adapter.onBindViewHolder(holder, position)
            container.addView(holder.itemView)
            return holder.itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }

        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        // Every page is made again on a change, so added items show at once.
        override fun getItemPosition(item: Any): Int = POSITION_NONE
    }

    init {
        sliderPager.id = View.generateViewId()
        addView(sliderPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        sliderPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = invalidate()
        })
        setWillNotDraw(false)
    }

    fun setSliderAdapter(adapter: SliderViewAdapter) {
        sliderAdapter = adapter
        adapter.sliderView = this
        sliderPager.adapter = pagerAdapter
        pagerAdapter.notifyDataSetChanged()
    }

    fun setIndicatorAnimation(animation: IndicatorAnimation) {
        indicatorAnimation = animation
        invalidate()
    }

    fun setSliderTransformAnimation(animation: SliderTransformAnimation) {
        // SIMPLETRANSFORMATION: the pager's own side-by-side slide.
        sliderPager.setPageTransformer(false, null)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val count = pagerAdapter.count
        if (count < 2) return
        val step = 4 * dot
        var x = (width - (count - 1) * step) / 2f
        val y = height - 4 * dot
        for (i in 0 until count) {
            val current = i == sliderPager.currentItem
            paint.color = if (current) Color.WHITE else Color.argb(0x88, 0xFF, 0xFF, 0xFF)
            if (current && indicatorAnimation == IndicatorAnimation.WORM) {
                canvas.drawRoundRect(x - 2 * dot, y - dot, x + 2 * dot, y + dot, dot, dot, paint)
            } else {
                canvas.drawCircle(x, y, dot, paint)
            }
            x += step
        }
    }
}
