/*
 * Routes clicks in a chat dialog's popup menu by each item's condensed title. The actions are
 * adding to favourites, opening report or profile sheets, confirming a block, opening the gift
 * screen and opening a coin-transfer sheet, each aimed at the dialog's first user.
 */
package app.chat.menu

import android.content.Context
import android.content.Intent
import android.view.MenuItem
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import app.sheet.FavoriteChatApi
import app.ui.SheetDialogs as ChatDialogActions
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.gifts.SendGiftActivity

class DialogMenuItemListener(private val context: Context,
                             private val info: DialogMenuInfo): PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        // The title is matched as a string, so a null title becomes "null" and, like any unknown
        // title, triggers nothing.
        when("${menuItem.getTitleCondensed()}") {
            "addToFavorites" -> {
                FavoriteChatApi.addToFavorites(context, info.ids, info.altId, info.dialog);
            }
            "sendReport" -> {
                // The report and profile sheets receive the first user's id together with the
                // dialog's photo and name.
                ChatDialogActions.showSelectRecipients(context, null, info.dialog.getUsers()[0].id, info.dialog.getDialogPhoto(), info.dialog.getDialogName());
            }
            "useServices" -> {
                ChatDialogActions.showProfileDetails(context, null, info.dialog.getUsers()[0].id,
                    info.dialog.getDialogName(),
                    info.dialog.getDialogPhoto()
                );
            }
            "addToBlocklist" -> {
                val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                builder.setTitle(context.resources.getString(R.string.block_user))
                builder.setMessage(context.resources.getString(R.string.warn_sender_for_unblock))
                // The block itself runs only when this button is pressed, through
                // BlockUserClickListener; the cancel button just closes the dialog.
                builder.setPositiveButton(context.resources.getString(R.string.block_user), BlockUserClickListener(context, info))
                builder.setNegativeButton(context.resources.getString(R.string.b_cancel), null)

                val alertDialog: AlertDialog = builder.create()
                alertDialog.show()
            }
            "sendGift" -> {
                val intent = Intent(context, SendGiftActivity::class.java)
                // The recipient id travels in the "toId" extra and is null when the user list is
                // null.
                intent.putExtra("toId", info.dialog.getUsers()?.get(0)?.id)
                context.startActivity(intent)
            }
            "transferVC" -> {
                ChatDialogActions.showCoinsSheetDefault(
                    info.dialog.getUsers()?.get(0)?.id,
                    info.dialog.getDialogPhoto(),
                    info.dialog.getDialogName(),
                    context
                )
            }
        }
        // Returns true for every item, so the click counts as handled even when no branch matched.
        return true
    }
}
