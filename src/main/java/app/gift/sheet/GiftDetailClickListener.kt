package app.gift.sheet

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import de.hdodenhof.circleimageview.CircleImageView
import app.common.ImageLoaders
import effects.ViewEffects

/**
 * OnClickListener that opens a detailed bottom sheet for a gift at a specific position.
 *
 * Inflates the gift info bottom sheet layout, populates its text views with the gift's
 * data, styles the rarity text by tier and wires the button to [GiftConfirmClickListener].
 *
 * @param adapter  The [GiftsAdapter] whose list contains the gift.
 * @param position Index in [adapter]'s list of the gift to show.
 * @param context  Context for the bottom sheet and resources.
 */
class GiftDetailClickListener(
    val adapter: GiftsAdapter,
    val position: Int,
    val context: Context?
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Throws if the listener was built with a null context.
        val context = this.context!!
        val bottomSheet = BottomSheetDialog(context)
        bottomSheet.setContentView(R.layout.bottom_sheet_gift_info)
        val sheetId = bottomSheet.findViewById<LinearLayout>(R.id.bottom_sheet_layout_rLayout)
        val gift_image = bottomSheet.findViewById<CircleImageView>(R.id.gifts_info_cIV_gift_circleImageView)
        val gift_name = bottomSheet.findViewById<MaterialTextView>(R.id.gifts_info_mTV_gift_name)
        val rarity = bottomSheet.findViewById<MaterialTextView>(R.id.gifts_info_mTV_gift_rarity)
        val close = bottomSheet.findViewById<MaterialButton>(R.id.gifts_info_mB_paste)
        val progressBar = bottomSheet.findViewById<ProgressBar>(R.id.gifts_info_progressBar)

        // The sheet is shown only if every view was found; if any is missing, the click does
        // nothing.
        if (gift_image != null && gift_name != null && rarity != null && close != null && progressBar != null) {
            val imageLoader = ImageLoaders.detailLoader
            imageLoader.loadImage(gift_image, adapter.giftList[position].imageUrl, context)
            val commonRarity = context.resources.getString(R.string.gift_rarity_common)
            val rareRarity = context.resources.getString(R.string.gift_rarity_rare)
            val epicRarity = context.resources.getString(R.string.gift_rarity_epic)
            val giftRarity = adapter.giftList[position].rarity
            // Rarity is matched against localized resource strings. An unmatched or null rarity
            // keeps the layout's default styling; the common tier changes only the size.
            when {
                commonRarity.equals(giftRarity) -> {
                    rarity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f)
                }
                rareRarity.equals(giftRarity) -> {
                    rarity.setTextColor(context.getColor(R.color.gift_rarity_rare_text))
                    rarity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21.0f)
                    rarity.setTypeface(Typeface.DEFAULT_BOLD)
                }
                epicRarity.equals(giftRarity) -> {
                    rarity.setTextColor(context.getColor(R.color.gift_rarity_epic_text))
                    rarity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0f)
                    rarity.setTypeface(Typeface.DEFAULT_BOLD)
                }
            }
            gift_name.text = adapter.giftList[position].name
            rarity.text = adapter.giftList[position].rarity
            // The listener gets the position, not the item, so it acts on whatever sits at that
            // index when tapped.
            close.setOnClickListener(GiftConfirmClickListener(close, progressBar, context, bottomSheet, adapter, position))
            ViewEffects.buttonEffect.applyTo(close)
            bottomSheet.show()
        }
    }
}
