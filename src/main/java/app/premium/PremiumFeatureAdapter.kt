/*
 * Shows the premium feature list. Each row binds one PremiumFeatureModel's name, description and
 * icon into a card inflated from item_premium_feature, and a tap hands that item to
 * FeatureClickListener. items is lateinit, so it must be assigned before the adapter is attached,
 * since every count or bind reads it.
 */
package app.premium

import com.evvirio.vikiroom.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import de.hdodenhof.circleimageview.CircleImageView
import app.common.ImageLoaders
import effects.ViewEffects

internal class PremiumFeatureAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    lateinit var items: ArrayList<PremiumFeatureModel>

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Ids come from the 1-based position field, so the third feature returns 3. RecyclerView uses
     * them only when stable ids are enabled.
     */
    override fun getItemId(position: Int): Long {
        return items[position].position.toLong()
    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        // There is a single view type, so every holder is a FeatureViewHolder.
        val holder = baseHolder as FeatureViewHolder
        val item = items[position]
        val ctx = holder.itemView.context ?: return
        holder.nameView.text = item.name
        holder.descView.text = item.desc

        ImageLoaders.loadImage(holder.iconView, item.icon, ctx)
        // A fresh listener on each bind keeps a recycled card tied to its current item.
        holder.cardView.setOnClickListener(FeatureClickListener(ctx, item))

        ViewEffects.applyPressAnimation(holder.cardView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // attachToRoot is false because RecyclerView adds the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_premium_feature, parent, false)
        return FeatureViewHolder(view)
    }

    /**
     * Looks up the four views once per holder, so binding does not search the layout again.
     */
    class FeatureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: MaterialCardView = itemView.findViewById<MaterialCardView>(R.id.premium_feature_card)
        val nameView: MaterialTextView = itemView.findViewById<MaterialTextView>(R.id.premium_feature_name)
        val descView: MaterialTextView = itemView.findViewById<MaterialTextView>(R.id.premium_feature_desc)
        val iconView : CircleImageView = itemView.findViewById<CircleImageView>(R.id.premium_feature_icon)
    }
}
