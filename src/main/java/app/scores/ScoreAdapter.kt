/*
 * Shows a ranked list of GiftScoreUI entries in a RecyclerView, one card per entry with avatar,
 * name and place. onCreateViewHolder inflates score_item and keeps its views in ScoreViewHolder,
 * and onBindViewHolder fills them and wires the tap and long-press listeners. A tap opens the
 * entry's public profile, and a long press opens profile actions. ScoreClickListener reads the
 * adapter's list again at click time, so the list must stay in step with the positions that were
 * bound.
 */
package app.scores

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.gift.GiftScoreUI
import app.common.ImageLoaders
import effects.ViewEffects
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import de.hdodenhof.circleimageview.CircleImageView

class ScoreAdapter(val scoreList: ArrayList<GiftScoreUI>) : RecyclerView.Adapter<ScoreAdapter.ScoreViewHolder>()
{
    override fun getItemCount(): Int = scoreList.size

    override fun getItemId(position: Int): Long
    {
        // The stable id is the entry's place, so two entries that share a place also share an id;
        // RecyclerView uses these ids only when stable ids are enabled.
        return scoreList[position].place.toLong()
    }

    override fun onBindViewHolder(holder: ScoreViewHolder, position: Int)
    {
        val item = scoreList[position]
        val context = holder.itemView.context
        // The listener keeps the bound position and reads the list only when tapped, not the item
        // as it was at bind time.
        holder.card.setOnClickListener(ScoreClickListener(this, position))
        holder.card.setOnLongClickListener(ScoreLongClickListener(context, item))
        ViewEffects.touchGate.attachTo(holder.card)

        // Load image using shared loader
        ImageLoaders.giftLoader.load(holder.avatar, item.photo, context)

        holder.nameText.text = item.name
        val place = item.place

        holder.scoreText.apply {
            text = place.toString()

            // Every branch sets both typeface and size, because a recycled holder keeps the
            // styling of the row it last showed. Places 1, 2 and 3 are bold at 46, 42 and 38 dip;
            // place 7, for example, falls to else and gets normal text at 38 dip.
            when (place.toString()) {
                "1" -> {
                    setTypeface(null, android.graphics.Typeface.BOLD)
                    setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP, 46f)
                }
                "2" -> {
                    setTypeface(null, android.graphics.Typeface.BOLD)
                    setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP, 42f)
                }
                "3" -> {
                    setTypeface(null, android.graphics.Typeface.BOLD)
                    setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP, 38f)
                }
                else -> {
                    setTypeface(null, android.graphics.Typeface.NORMAL)
                    setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP, 38f)
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScoreViewHolder
    {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.score_item, parent, false)
        return ScoreViewHolder(view!!)
    }


    /**
     * Looks up each child view once per holder, so binding avoids repeated findViewById calls.
     */
    class ScoreViewHolder(view: View) : RecyclerView.ViewHolder(view)
    {
        val avatar: CircleImageView = view.findViewById(R.id.scoreImage)
        val nameText: MaterialTextView = view.findViewById(R.id.scoreUsername)
        val scoreText: MaterialTextView = view.findViewById(R.id.scoreText)
        val card: MaterialCardView = view.findViewById(R.id.id_cardLayout)
    }

}
