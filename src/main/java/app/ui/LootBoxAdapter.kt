package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.vikiroom.R
import com.google.android.material.textview.MaterialTextView
import app.gamedata.GameInfo

/**
 * Lists the loot boxes of the history sheet: each box's name and price. As lootBoxesFetcher fills
 * GameInfo, url holds the name and width the price.
 */
class LootBoxAdapter(private val items: ArrayList<GameInfo>) : RecyclerView.Adapter<LootBoxAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: MaterialTextView = view.findViewById(R.id.loot_box_name)
        val label: MaterialTextView = view.findViewById(R.id.loot_box_label)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_loot_box, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val box = items[position]
        holder.name.text = box.url
        holder.label.text = box.width.toString() + " VC"
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = position.toLong()
}
