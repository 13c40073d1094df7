/*
 * Opens a bottom-sheet menu for one recommendation card on click, showing the card's city, age and
 * photo and wiring four actions. The profile row, direct-message, gift and share views each get a
 * listener built from the adapter's context and the card's user id, and all but the profile
 * listener also receive the dialog itself. The shared touch gate from ViewEffects is attached to
 * all four. View lookups are null-safe, so a missing id only leaves that action unwired.
 */
package app.cards

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.common.ImageLoaders
import effects.ViewEffects
import app.lang.ExceptionFormatter as LogFormat
import app.ui.ButtonGroupClickListener
import app.ui.UserPrefs as PrefsStore
import app.ui.ProfileClickListener
import app.ui.SendGiftDialogOpener
import app.ui.ShareImageClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import de.hdodenhof.circleimageview.CircleImageView

/**
 * A new dialog is built on every click; the adapter supplies the context for the dialog, the
 * preferences and every listener created here.
 */
class CardOptionsListener(val card: Card, val holder: PhotoAdapter) :
    View.OnClickListener {
    public override fun onClick(view: View) {
        val userId = card.userId
        // City and age are joined with a comma, e.g. "Paris, 25"; a null age shows as the text
        // null.
        val infoText = card.city + ", " + card.age.toString()
        val photo = card.photo
        val sheetDialog = BottomSheetDialog(holder.context)
        sheetDialog.setContentView(R.layout.dialog_card_menu)
        val titleTV =
            sheetDialog.findViewById<MaterialTextView>(R.id.newChatTitle)
        val candidate =
            sheetDialog.findViewById<CircleImageView>(R.id.candidate)
        val callShare =
            sheetDialog.findViewById<LinearLayout>(R.id.callShare)
        val freePrice =
            sheetDialog.findViewById<MaterialTextView>(R.id.freePrice)
        val clContainer =
            sheetDialog.findViewById<LinearLayout>(R.id.clContainer)
        val clContainer2 =
            sheetDialog.findViewById<LinearLayout>(R.id.clContainer2)
        val directMes =
            sheetDialog.findViewById<MaterialCardView>(R.id.directMes)
        val sendGift =
            sheetDialog.findViewById<MaterialCardView>(R.id.sendGift)
        val shareCard =
            sheetDialog.findViewById<MaterialCardView>(R.id.shareCard)
        // A bitmap the card already holds is shown directly; only without one does the image
        // loader fill the avatar view.
        if (null != photo) candidate?.setImageBitmap(photo)
        else ImageLoaders.load(candidate, "", holder.context)
        val selfId = PrefsStore.getId(holder.context)
        titleTV?.text = infoText
        sheetDialog.show()
        callShare?.setOnClickListener(
            ProfileClickListener(
                holder.context,
                userId
            )
        )
        val touchGate = ViewEffects.touchGate
        touchGate.attachTo(callShare)
        val callPrice = holder.context.getSharedPreferences("User", Context.MODE_PRIVATE).getInt("", 0)
        // The free-message price falls back to 5 when the key is absent; this number, not the
        // label text, is what the direct-message listener receives.
        val freeCallPrice = holder.context.getSharedPreferences(
            "User",
            Context.MODE_PRIVATE
        )
            .getInt("fm-price", 5)
        // A call price of 0 makes the label show the free price as plain digits, e.g. "5" with
        // nothing stored; any other value goes through the formatter.
        val callFinalPrice = if (callPrice == 0) freeCallPrice.toString() else LogFormat.format(
            callPrice,
            ""
        )
        freePrice?.text = callFinalPrice
        directMes?.setOnClickListener(
            ButtonGroupClickListener(
                clContainer,
                clContainer2,
                holder.context,
                freeCallPrice,
                sheetDialog,
                selfId,
                userId
            )
        )
        touchGate.attachTo(directMes)
        sendGift?.setOnClickListener(
            SendGiftDialogOpener(
                holder.context,
                sheetDialog,
                userId
            )
        )
        touchGate.attachTo(sendGift)
        shareCard?.setOnClickListener(
            ShareImageClickListener(
                userId,
                photo,
                infoText,
                holder.context,
                sheetDialog
            )
        )
        touchGate.attachTo(shareCard)
    }
}
