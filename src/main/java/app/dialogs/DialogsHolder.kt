/*
 * Adapts items, a list that other code replaces or fills, to RecyclerView; dialogs returns that
 * same list. Each bind fills an item_history row from the DialogItem at that position and hands
 * the icon to the shared image loader.
 */
package app.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.common.ImageLoaders
import com.evvirio.vikiroom.R
import com.google.android.material.textview.MaterialTextView

/** The rows of a history list: icon, title, subtitle, coins in or out and how long ago. */
class DialogsHolder : RecyclerView.Adapter<DialogsHolder.ViewHolder>() {
    var items = ArrayList<DialogItem>()
    val dialogs get() = items

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.historyIcon)
        val title: MaterialTextView = view.findViewById(R.id.historyTitle)
        val subtitle: MaterialTextView = view.findViewById(R.id.historySubtitle)
        val amount: MaterialTextView = view.findViewById(R.id.historyAmount)
        val time: MaterialTextView = view.findViewById(R.id.historyTime)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_history, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.subtitle.text = item.subtitle
        // With vcCount 25 this shows "+25 VC" when increase is true and "-25 VC" when it is false.
        holder.amount.text = (if (item.increase) "+" else "-") + item.vcCount + " VC"
        holder.time.text = item.timeAgo
        ImageLoaders.load(holder.icon, item.img, holder.itemView.context)
    }

    override fun getItemCount() = items.size

    /**
     * The id is the item's own position field, not the adapter position; RecyclerView relies on it
     * only when stable ids are on.
     */
    override fun getItemId(position: Int) = items[position].position.toLong()
}
