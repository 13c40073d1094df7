/*
 * Shows Interest items as cards in a two-state style, selected or not, by tinting each card's
 * stroke and title from theme attributes. The items list must be assigned before the RecyclerView
 * asks for a count, since every callback reads it directly. Binding sets the colors and title,
 * attaches a click listener built from this adapter, the item, the holder and the bound position,
 * and adds a press effect. updateColors sits in the companion object, so it can be called without
 * an adapter instance.
 */
package app.interests

import effects.ViewEffects
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R

class InterestsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class InterestViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView: MaterialCardView = view.findViewById(R.id.interest_card)
        val titleView: MaterialTextView = view.findViewById(R.id.topic_name)
    }

    /**
     * Lateinit: reading it before assignment throws UninitializedPropertyAccessException, so
     * getItemCount fails if the adapter is attached first.
     */
    lateinit var items : List<Interest>

    override fun getItemCount(): Int = items.size

    /**
     * The interest id doubles as the stable item id once setHasStableIds(true) is set, so ids must
     * be unique within the list.
     */
    override fun getItemId(position: Int): Long {
        return items[position].id.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns InterestViewHolder; it
        // shadows the parameter.
        val holder = holder as InterestViewHolder
        val item = items[position]
        val ctx = holder.itemView.context ?: return
        updateColors(item.selected, holder.cardView, holder.titleView, ctx)
        holder.titleView.text = item.name
        // The position is captured at bind time, so it can go stale if the list changes without a
        // rebind.
        holder.cardView.setOnClickListener(
            InterestClickListener(ctx, this, item, holder, position)
        )
        ViewEffects.pressEffect.attach(holder.cardView)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.profile_interest_item, parent, false)
        return InterestViewHolder(holder)
    }


    companion object {
        /**
         * Each color is resolved with resolveRefs true and TypedValue.data is used as the packed
         * color int. The selected branch reads interestSelectedBorder, while the unselected branch
         * reads interestNormalBorder for the stroke and interestNormalTopicName for the text.
         */
        fun updateColors(selected: Boolean, cardView: MaterialCardView, titleView: MaterialTextView, ctx: Context) {
            if (selected) {
                val borderColor = TypedValue()
                ctx.theme.resolveAttribute(
                    R.attr.interestSelectedBorder,
                    borderColor,
                    true
                )
                cardView.setStrokeColor(borderColor.data)
                // the selected title uses the same attribute as the selected border
                val topicNameColor = TypedValue()
                ctx.theme.resolveAttribute(
                    R.attr.interestSelectedBorder,
                    topicNameColor,
                    true
                )
                titleView.setTextColor(topicNameColor.data)
            } else {
                val borderColor = TypedValue()
                ctx.theme.resolveAttribute(
                    R.attr.interestNormalBorder,
                    borderColor,
                    true
                )
                cardView.setStrokeColor(borderColor.data)
                val topicNameColor = TypedValue()
                ctx.theme.resolveAttribute(
                    R.attr.interestNormalTopicName,
                    topicNameColor,
                    true
                )
                titleView.setTextColor(topicNameColor.data)
            }
        }
    }
}
