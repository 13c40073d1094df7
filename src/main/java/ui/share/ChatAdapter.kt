/*
 * Shows chat entries as cards in a grid, each with an avatar image and a name. Selected entries
 * get a different stroke colour from the theme. The holder looks up its three views once when a
 * row is inflated, and each bind fills them from items at that position. The items list must be
 * assigned before the RecyclerView asks for a count or a binding. getItemId reads item ids, so the
 * stable ids enabled by the caller stay the same across data-set refreshes.
 */
package ui.share

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import de.hdodenhof.circleimageview.CircleImageView
import app.common.ImageLoaders
import effects.ViewEffects
import com.evvirio.vikiroom.R

class ChatAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The caller assigns its own list here, so refilling that list and then notifying the adapter
     * is enough to show new data. Reading this before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var items: ArrayList<ChatItem>

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout._list_item_chat, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        val itemHolder = holder as ViewHolder
        val viewPosition = position
        val item = items[viewPosition]
        val context = itemHolder.itemView.context ?: return

        val loader = ImageLoaders.giftImageLoader

        // A new listener is built on every bind, so a recycled card always carries the item now
        // bound to it and not an item from an earlier position.
        itemHolder.card.setOnClickListener(
            ContextHolder(
                context,
                item,
                itemHolder,
                0
            )
        )


        // Both branches keep width 4, so selecting an entry changes only the stroke colour and
        // never the card's size or layout.
        if (item.selected) {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(R.attr.colorOnBackground, typedValue, true)
            itemHolder.card.strokeColor = typedValue.data
            itemHolder.card.strokeWidth = 4
        } else {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(R.attr.strokeLineColor, typedValue, true)
            itemHolder.card.strokeColor = typedValue.data
            itemHolder.card.strokeWidth = 4
        }

        ViewEffects.CardEffect.attach(itemHolder.card)

        loader.load(itemHolder.avatar, items[viewPosition].imageUrl, context)
        itemHolder.nameText.text = items[viewPosition].name

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        // ChatListCallback sets each id to the response index plus one, so ids are unique within
        // one load, which stable ids require.
        return items[position].id.toLong()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: CircleImageView = itemView.findViewById(R.id.avatar)
        val nameText: TextView = itemView.findViewById(R.id.nameText)
        val card: MaterialCardView = itemView.findViewById(R.id.card)
    }
}
