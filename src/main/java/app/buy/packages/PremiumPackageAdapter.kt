/*
 * Binds the premium packages shown in the purchase bottom sheet. The caller shares the item list
 * and the sheet, and fills the list after the adapter is attached. Each bound card opens a yes/no
 * dialog, and its yes button runs BuyPackageClickListener with this adapter, the row's position
 * and its model. Packages of 3 or 12 months get an animated card background, and 12-month ones
 * also recolour their text and avatar border.
 */
package app.buy.packages

import android.app.AlertDialog
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.ImageLoaders
import effects.ViewEffects
import colors.ColorResolver
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import de.hdodenhof.circleimageview.CircleImageView

/**
 * BuyPackageClickListener reads items through the adapter to check the price, and sheetDialog is
 * handed on to the purchase callback so the callback can close the sheet.
 */
class PremiumPackageAdapter(
    val items: ArrayList<PackageModel>,
    val sheetDialog: BottomSheetDialog
)
    : RecyclerView.Adapter<PremiumPackageAdapter.PackageViewHolder>()
{

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        // Uses the model's own position field as the stable id, so ids stay unique only if every
        // package has a distinct position value.
        return items[position].position.toLong()
    }

    override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {
        val context = holder.itemView.context ?: return
        val item = items[position]

        // A new dialog is built on every bind and captures the bind-time position; the yes
        // button's listener reads items at that position when clicked.
        val alertDialog = AlertDialog.Builder(context)
            .setTitle(context.resources.getString(R.string.buy_package_title))
            .setMessage(context.resources.getString(R.string.buy_package_msg))
            .setPositiveButton(R.string.yes, BuyPackageClickListener(context, this, position, item))
            .setNegativeButton(context.resources.getString(R.string.no), null)
            .create()

        holder.card.setOnClickListener { alertDialog.show() }
        ViewEffects.CardEffect.attach(holder.card)

        // Set item data to item layout:

        // Avatar + thumbnail
        ImageLoaders.giftLoader.loadImageWithThumbnail(holder.avatar, item.icon, context)

        // Name
        holder.nameText.text = item.name

        // Price
        val priceText = "${item.price} ${context.resources.getString(R.string.ViewProfileCoins)}"
        holder.priceText.text = priceText

        // Description
        holder.descText.text = item.desc

        // Special month 3 package
        if (item.month == 3) {
            // The drawable must be an AnimationDrawable, or the cast below throws
            // ClassCastException.
            holder.card.background = context.getDrawable(R.drawable.rain)
            val animatedBackground =
                holder.card.background as AnimationDrawable
            // On each frame change, the new frame fades in over 1500 ms and the old one fades out
            // over 3000 ms.
            animatedBackground.setEnterFadeDuration(1500)
            animatedBackground.setExitFadeDuration(3000)
            animatedBackground.start()
        }

        // Special month 12 package
        if (item.month == 12) {
            // Before running the same animation steps as month 3 with a different drawable, the
            // month 12 branch tints the avatar border, name and description with the theme's
            // colorOnSecondaryContainer attribute.
            val colorResolver = ColorResolver()

            // Avatar stroke color
            holder.avatar.borderColor = colorResolver.resolveColor(
                context, R.attr.colorOnSecondaryContainer
            )

            // Text fields color
            holder.nameText.setTextColor(
                colorResolver.resolveColor(context, R.attr.colorOnSecondaryContainer)
            )
            holder.descText.setTextColor(
                colorResolver.resolveColor(context, R.attr.colorOnSecondaryContainer)
            )

            // Background animated
            holder.card.background = context.getDrawable(R.drawable.rainbow_lottie)
            val animatedBackground =
                holder.card.background as AnimationDrawable
            animatedBackground.setEnterFadeDuration(1500)
            animatedBackground.setExitFadeDuration(3000)
            animatedBackground.start()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageViewHolder {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // still passed so the item layout's layout params are applied.
        return PackageViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_package, parent, false
            )
        )
    }

    class PackageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: CircleImageView = view.findViewById(R.id.avatar)
        val nameText: MaterialTextView = view.findViewById(R.id.name)
        /**
         * priceText is bound to the view with id desc, and descText to the one with id desctxt.
         */
        val priceText: MaterialTextView = view.findViewById(R.id.desc)
        val descText: MaterialTextView = view.findViewById(R.id.desctxt)
        val card: MaterialCardView = view.findViewById(R.id.card)
    }

}
