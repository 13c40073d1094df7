/*
 * Fills RecyclerView rows with gift cards from giftList. onCreateViewHolder inflates a card and
 * GiftViewHolder looks up its views once; onBindViewHolder then loads the thumbnail and fills in
 * the name, rarity and "x<quantity>". It also attaches long-click and click listeners that receive
 * this adapter and the bound position. The rarity text, and for the top tier the card background,
 * is styled by comparing the item's rarity with three string resources.
 */
package app.gift.sheet

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import colors.ColorResolver
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import de.hdodenhof.circleimageview.CircleImageView
import app.common.ImageLoaders
import effects.ViewEffects
import app.ui.ThemeColors

class GiftsAdapter(val giftList: ArrayList<GiftItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Overwritten on every bind, so it only ever points at the most recently bound card; reading
     * it before the first bind throws because it is lateinit.
     */
    lateinit var giftCardView: CardView
    val logTag: String = "TagLog-SendGiftsAdapter"
    val colorResolver = ColorResolver()

    class GiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: CircleImageView = itemView.findViewById(R.id.gifts_item_cIV_circleImageView)
        val nameView: MaterialTextView = itemView.findViewById(R.id.gifts_item_mTV_gift_name)
        val rareView: MaterialTextView = itemView.findViewById(R.id.gifts_item_mTV_rare)
        val quantityView: MaterialTextView = itemView.findViewById(R.id.gifts_item_mTV_gift_quantity)
        // Captured at inflation, before any bind changes the card color, so it can restore the
        // card's original background later.
        val defaultCardColor = itemView.findViewById<CardView>(R.id.gifts_item_mCV_cont1).cardBackgroundColor
    }

    override fun getItemCount(): Int {
        return giftList.size
    }

    /**
     * RecyclerView uses this only when stable IDs are enabled; two items with the same giftId
     * would then share an ID.
     */
    override fun getItemId(position: Int): Long {
        return giftList[position].giftId.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates GiftViewHolder instances.
        val giftHolder = holder as GiftViewHolder
        val gift = giftList[position]
        val context: Context = giftHolder.itemView.context
        val loader = ImageLoaders.thumbnailLoader
        loader.loadImageWithThumbnail(giftHolder.avatar, gift.imageUrl, context)
        giftCardView = giftHolder.itemView.findViewById(R.id.gifts_item_mCV_cont1)
        // Both listeners keep the position from bind time and read giftList at that index when
        // clicked, so they see whatever item sits there at that moment.
        giftCardView.setOnLongClickListener(GiftLongClickListener(context, gift, this, position))
        giftCardView.setOnClickListener(GiftDetailClickListener(this, position, context))
        val cardEffect = ViewEffects.cardEffect
        cardEffect.attachTo(giftCardView)
        giftHolder.nameView.text = gift.name
        giftHolder.rareView.text = gift.rarity
        giftHolder.quantityView.text = "x${gift.quantity}"

        val r1 = context.resources.getString(R.string.gift_rarity_common)
        val r2 = context.resources.getString(R.string.gift_rarity_rare)
        val r3 = context.resources.getString(R.string.gift_rarity_epic)
        val rare = gift.rarity
        // Reset first because holders are recycled: a card last bound to the top tier would
        // otherwise keep its highlight.
        giftCardView.setCardBackgroundColor(giftHolder.defaultCardColor)

        // Style the rarity text (and, for the top tier, the card) by rarity tier
        when {
            // A null or unmatched rarity fails all three comparisons, so the rarity text keeps
            // whatever size, typeface and color the view already had.
            r1.equals(rare) -> {
                giftHolder.rareView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f)
                giftHolder.rareView.setTypeface(Typeface.DEFAULT)
                val resolvedColor = colorResolver.resolveColor(context, R.attr.colorOnSurface)
                giftHolder.rareView.setTextColor(resolvedColor)
            }
            r2.equals(rare) -> {
                giftHolder.rareView.setTextColor(context.getColor(R.color.gift_rarity_rare_text))
                giftHolder.rareView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19.0f)
                giftHolder.rareView.setTypeface(Typeface.DEFAULT_BOLD)
            }
            r3.equals(rare) -> {
                giftCardView.setCardBackgroundColor(ThemeColors.resolveThemeAttr(giftHolder.itemView.context, R.attr.colorSecondary))
                giftHolder.rareView.setTextColor(context.getColor(R.color.gift_rarity_epic_text))
                giftHolder.rareView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f)
                giftHolder.rareView.setTypeface(Typeface.DEFAULT_BOLD)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_gift, parent, false)
        return GiftViewHolder(view)
    }
}
