/*
 * Binds each Dialog of a given list to a favorite-chat card that shows the dialog's photo and
 * name. Tapping a card starts MessActivity with that Dialog as the "dialog" extra. A long press on
 * a dialog whose id is not "0" vibrates briefly and hands the dialog and its position to
 * SheetDialogs.showDialogOptions. The list is read by position on every bind and click, and each
 * dialog id also serves as the stable item id.
 */
package com.evvirio.vikiroom.messaging.favorites

import app.common.ImageLoaders
import effects.ViewEffects
import android.content.Context
import android.content.Intent
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.api2.MainApi
import app.ui.DialogLoadCallback as FavoriteButtonsCallback
import app.ui.UserPrefs as PrefsStore
import app.ui.SheetDialogs
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.MessActivity
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The list is held by reference and read by index in binds, click handlers and getItemId, so when
 * its contents change the adapter has to be notified, as the fragment does after refilling it.
 */
class FavoriteChatAdapter(val favoriteList: List<Dialog> ) : RecyclerView.Adapter<FavoriteChatAdapter.MyViewHolder>() {
    /**
     * Reassigned on each bind to the card of the holder being bound, so after a bind it points at
     * that holder's card only.
     */
    lateinit var cardView: MaterialCardView
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: MaterialTextView = view.findViewById(R.id.chat_item_name)
        val circle: CircleImageView = view.findViewById(R.id.chat_item_photo)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.favorite_chat_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
         // Listeners are set again on every bind, replacing those left from the holder's previous
         // item, and each captures the position passed to this call.
         cardView = holder.itemView.findViewById(R.id.favorite_chat_item_card_view)
        val context: Context = holder.itemView.context ?:return

        cardView.setOnClickListener {
            val activity = Intent(holder.itemView.context, MessActivity::class.java)
                activity.putExtra("dialog", favoriteList[position])
                holder.itemView.context.startActivity(activity)
        }

        cardView.setOnLongClickListener {
            // A dialog with id "0" still consumes the long press, because the lambda ends in true,
            // but it gets no vibration and no sheet.
            if(favoriteList[position].id != "0") {
                val v = context.getSystemService(Vibrator::class.java)
                // One 40 ms pulse at the device's default amplitude; getSystemService may return
                // null, hence the safe call.
                v?.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))

                    val dialogData = favoriteList[position]
                    if (dialogData != null) {
                        SheetDialogs.showDialogOptions(holder.itemView.context, dialogData, true, position)
                        return@setOnLongClickListener true
                    }

                    val context = holder.itemView.context
                    val id = favoriteList[position].id
                    val sheet = BottomSheetDialog(context)
                    sheet.setContentView(R.layout.dialog_bottom_sheet)

                    val favorite = sheet.findViewById<MaterialButton>(R.id.favorite_btn)
                    val contactBtn = sheet.findViewById<MaterialButton>(R.id.callSheetBtn)
                    val profile = sheet.findViewById<MaterialButton>(R.id.show_profile_btn)
                    val reportBtn = sheet.findViewById<MaterialButton>(R.id.reportBtn)
                    val adminOptBtn = sheet.findViewById<MaterialButton>(R.id.admin_opt_btn)
                    val favoriteBtn = sheet.findViewById<MaterialButton>(R.id.favoriteBtn)
                    val divideSheet0 = sheet.findViewById<View>(R.id.divideSheet0)
                    val divideSheet1 = sheet.findViewById<View>(R.id.divideSheet1)
                    val progress = sheet.findViewById<ProgressBar>(R.id.chat_dialog_progressBar)
                    val buttonsContainer = sheet.findViewById<LinearLayout>(R.id.buttons_container)

                    // findViewById on a sheet returns null for a view missing from its layout, so
                    // the request is sent only when all ten views are found.
                    if (favorite != null && favoriteBtn != null &&  contactBtn != null && reportBtn != null && adminOptBtn != null &&
                        divideSheet0 != null && divideSheet1 != null && profile != null && progress != null && buttonsContainer != null)
                    {
                        favorite.visibility = View.GONE
                        contactBtn.visibility = View.GONE
                        profile.visibility = View.GONE
                        reportBtn.visibility = View.GONE
                        buttonsContainer.visibility = View.GONE
                        adminOptBtn.visibility = View.GONE
                        favoriteBtn.visibility = View.GONE
                        divideSheet0.visibility = View.GONE
                        divideSheet1.visibility = View.GONE
                        // The sheet opens with every option and divider hidden and only the
                        // progress bar shown; FavoriteButtonsCallback receives all these views
                        // together with the sheet, owner id and position.
                        progress.visibility = View.VISIBLE
                        val call = MainApi.instance
                        val authorization = "Bearer " + PrefsStore.getToken(context)
                        val ownerId = PrefsStore.getId(context)
                        val cl = PrefsStore.getLanguage(context)
                        // The request pairs the chosen dialog id with the bearer token, owner id
                        // and language stored in PrefsStore.
                        call.getDialog(ownerId, id, cl, "4.1.0", "application/json",
                            authorization)
                            .enqueue(FavoriteButtonsCallback(progress, contactBtn, divideSheet0, favoriteBtn,
                                profile, divideSheet1,
                                buttonsContainer, favorite, reportBtn, adminOptBtn,
                                context, sheet, ownerId, position ))
                        sheet.show()

                }

            }
            // Returning true marks the long press as handled, so releasing the finger does not
            // also fire the click listener.
            true
        }
        ViewEffects.styleCard(cardView)
        // Photo and name are set on every bind, so a recycled holder is filled with this
        // position's dialog.
        ImageLoaders.loadImage(holder.circle, favoriteList[position].dialogPhoto, context)
        holder.name.text = favoriteList[position].dialogName
    }

    override fun getItemCount(): Int { return favoriteList.size }

    override  fun getItemId(position: Int): Long {
        // Each dialog id has to be a decimal string: toLong throws NumberFormatException
        // otherwise. The fragment enables stable ids, so RecyclerView uses this value to track
        // items across notifyDataSetChanged.
        return favoriteList[position].id.toLong()
    }
}
