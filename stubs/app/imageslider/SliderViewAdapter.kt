// Stand-in for the image slider's adapter base class (copied into the app; the file is missing):
// the pages of a SliderView, made and bound the way a RecyclerView adapter makes its rows.
package app.imageslider

import android.view.View
import android.view.ViewGroup
import com.evvirio.vikiroom.imageslider.SliderView

abstract class SliderViewAdapter {

    /** The slider showing this adapter; set by SliderView.setSliderAdapter. */
    var sliderView: SliderView? = null

    abstract fun getItemCount(): Int

    abstract fun onCreateViewHolder(parent: ViewGroup): ViewHolder

    abstract fun onBindViewHolder(holder: ViewHolder, position: Int)

    /** Makes the slider show the adapter's pages again. */
    fun notifyDataSetChanged() {
        sliderView?.pagerAdapter?.notifyDataSetChanged()
        sliderView?.invalidate()
    }

    open class ViewHolder(val itemView: View)
}
