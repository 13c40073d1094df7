/*
 * Binds score rows from a mutable list into card views and highlights the row whose user id
 * matches currentUserId. Each bind attaches a tap listener that opens the row's public profile and
 * a long-press listener that shows profile actions. The list is public, and CoinBalanceCheck edits
 * a list in place and then notifies this adapter.
 */
package app.ranking

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ThemeColors
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import de.hdodenhof.circleimageview.CircleImageView
import scores.ScoreItem
import app.common.ImageLoaders
import effects.ViewEffects

class ScoreAdapter(
    private val currentUserId: String?,
    val scoreList: ArrayList<ScoreItem>,
    ) : RecyclerView.Adapter<ScoreAdapter.ScoreViewHolder>() {

    override fun getItemCount(): Int = scoreList.size

    override fun getItemId(position: Int): Long {
        return scoreList[position].id.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScoreViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_score, parent, false)
        return ScoreViewHolder(view)
    }

    override fun onBindViewHolder(holder: ScoreViewHolder, position: Int) {
        val item = scoreList[position]
        val ctx = holder.itemView.context
        // A new listener is made on every bind, so it always carries the position this holder was
        // last bound to.
        val openProfile = OpenProfileClickListener(this, position)
        holder.cardView.setOnClickListener(openProfile)

        // Holders are recycled, so both branches set typeface, background and stroke; dropping
        // either one would leave the previous row's styling on the card.
        if(item.userId == currentUserId) {
            holder.titleText.setTypeface(holder.titleText.typeface, Typeface.BOLD)
            holder.cardView.setCardBackgroundColor(ThemeColors.resolveThemeAttr(ctx, R.attr.md_theme_primaryContainer))
            holder.cardView.strokeColor = ThemeColors.resolveThemeAttr(ctx, R.attr.md_theme_primary)
            // The current user's title shows the "you" string instead of item.title, and the check
            // below skips this row so the string is not overwritten.
            holder.titleText.text = ctx.resources.getString(R.string.you)
        }else{
            holder.titleText.setTypeface(holder.titleText.typeface, Typeface.NORMAL)
            holder.cardView.setCardBackgroundColor(ThemeColors.resolveThemeAttr(ctx, R.attr.md_theme_secondaryFixed))
            holder.cardView.strokeColor = ThemeColors.resolveColor(ctx, R.attr.md_theme_dim )

        }
        val longClick = ItemLongClickListener(ctx,item)
        holder.cardView.setOnLongClickListener(longClick)

        ViewEffects.applyStyle(holder.cardView)

        // ImageLoaders receives the nullable photo as is, unlike the long-press sheet, which gets
        // an empty string in place of null.
        ImageLoaders.load(holder.avatarView, item.photo ,ctx)
        holder.nameText.text = item.name
        holder.scoreText.text = item.subtitle
        if(item.userId != currentUserId){
            holder.titleText.text = item.title

        }

    }

    /**
     * Looks up the card's child views once per holder, so later binds reuse them.
     */
    class ScoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatarView: CircleImageView = view.findViewById(R.id.avatarView)
        val nameText: TextView = view.findViewById(R.id.userNameText)
        val scoreText: MaterialTextView = view.findViewById(R.id.scoreText)
        val titleText: MaterialTextView = view.findViewById(R.id.titleText)
        val cardView: MaterialCardView = view.findViewById(R.id.scoreCardView)
    }

}
