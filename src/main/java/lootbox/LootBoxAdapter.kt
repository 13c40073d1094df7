/*
 * Binds each GameInfo in boxes to an inflated card, reading box data from GameInfo's general
 * fields. A tap on the card starts LootActivity with the box's id, price and gift count. Rows read
 * boxes by index each time they bind, so a change to the list shows only after the adapter is
 * notified.
 */
package lootbox

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.ImageLoaders
import app.gamedata.GameInfo
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.gifts.LootActivity
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import de.hdodenhof.circleimageview.CircleImageView
import effects.ViewEffects

/**
 * Rows of the loot box list; each GameInfo holds a box as LootBoxesFetcher fills it (name = id,
 * url = name, width = price, height = count of gifts, label = icon). A tap opens the box.
 */
class LootBoxAdapter(val boxes: ArrayList<GameInfo>) : RecyclerView.Adapter<LootBoxAdapter.BoxHolder>() {

    class BoxHolder(view: View) : RecyclerView.ViewHolder(view) {
        val card: MaterialCardView = view.findViewById(R.id.lootbox_card)
        val icon: CircleImageView = view.findViewById(R.id.lootbox_icon)
        val name: MaterialTextView = view.findViewById(R.id.lootbox_name)
        val price: MaterialTextView = view.findViewById(R.id.lootbox_price)
        val count: MaterialTextView = view.findViewById(R.id.lootbox_count)
    }

    override fun getItemCount() = boxes.size

    /**
     * Ids equal positions, so with stable ids on, an item's id changes whenever it moves to
     * another index.
     */
    override fun getItemId(position: Int) = position.toLong()

    /**
     * attachToRoot is false because RecyclerView adds the row to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BoxHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_lootbox, parent, false))

    override fun onBindViewHolder(holder: BoxHolder, position: Int) {
        val box = boxes[position]
        val context = holder.itemView.context
        // The icon address comes from label and loads through the shared gift loader with a
        // thumbnail.
        ImageLoaders.giftLoader.loadImageWithThumbnail(holder.icon, box.label, context)
        holder.name.text = box.url
        // width holds the price; a width of 150, for example, reads as 150 VC.
        holder.price.text = "${box.width} VC"
        // height holds the gift count and goes into the string resource as its argument.
        holder.count.text = context.getString(R.string.lootbox_gifts_count, box.height)
        // A new listener is set on every bind and replaces the one from the row's previous box, so
        // a recycled card opens the box it now shows.
        holder.card.setOnClickListener {
            val intent = Intent(context, LootActivity::class.java)
            // These keys must match what LootActivity reads: chestId takes the id from name,
            // chestPrice the price and count the gift count.
            intent.putExtra("chestId", box.name)
            intent.putExtra("chestPrice", box.width)
            intent.putExtra("count", box.height)
            context.startActivity(intent)
        }
        ViewEffects.cardEffect.attachTo(holder.card)
    }
}
