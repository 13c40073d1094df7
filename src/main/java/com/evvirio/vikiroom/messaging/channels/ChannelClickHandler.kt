/*
 * Routes a click either to the channel adapter's static handler or to a bottom sheet that shows
 * one dialog entry. The path is fixed at construction: the first constructor stores an adapter and
 * a code, and the second stores a holder and a position. onClick casts target back to the matching
 * type according to mode. The sheet fills an avatar, title, subtitle, time and message from the
 * entry at the stored index.
 */
package com.evvirio.vikiroom.messaging.channels

import android.content.Context
import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R

import de.hdodenhof.circleimageview.CircleImageView

import app.dialogs.DialogsHolder

import app.common.ImageLoaders
import app.lang.ExceptionFormatter as LogFormat

/**
 * Click listener shared by the channel list (mode 0) and the dialog list (mode 1);
 * in mode 1 it shows the clicked dialog's details in a bottom sheet.
 */
class ChannelClickHandler : View.OnClickListener {

    /**
     * Set only by the constructors. 0 means target is a ChatChannelAdapter, and any other value
     * means it is a DialogsHolder, so the casts in onClick depend on this pairing.
     */
    val mode: Int
    val target: RecyclerView.Adapter<*>
    /**
     * In mode 0 it is passed unchanged to onChannelClicked. In mode 1 it indexes holder.dialogs at
     * click time, so the list must still hold that index when the click happens.
     */
    val code: Int
    val context: Context

    constructor(adapter: ChatChannelAdapter, context: Context, code: Int) {
        mode = 0
        this.target = adapter
        this.context = context
        this.code = code
    }

    constructor(holder: DialogsHolder, pos: Int, context: Context) {
        mode = 1
        this.target = holder
        this.context = context
        this.code = pos
    }

    override fun onClick(v: View) {
        when (mode) {
            0 -> ChatChannelAdapter.onChannelClicked(target as ChatChannelAdapter, context, code, v)
            else -> {
                val holder = target as DialogsHolder
                // The entry is read when the click happens, not when the listener is built, so the
                // sheet shows the entry's current fields.
                val dialog = holder.dialogs[code]

                val title = dialog.name
                val idDialog = dialog.id
                val subtitle = dialog.subtitle
                val read = dialog.highlighted
                val count = dialog.count
                val message = dialog.text
                val urlDog = dialog.imageUrl

                val dialogs = BottomSheetDialog(context)
                dialogs.setContentView(R.layout.fragment_dialog)

                val imgDog = dialogs.findViewById<CircleImageView>(R.id.avatar)
                val txtTitle = dialogs.findViewById<MaterialTextView>(R.id.titleChannelDialog)
                val txtSubtitle = dialogs.findViewById<MaterialTextView>(R.id.subtitleChannelDialog)
                val txtHour = dialogs.findViewById<MaterialTextView>(R.id.hour)
                val txtMessage = dialogs.findViewById<MaterialTextView>(R.id.message_dialog)

                // If the inflated layout lacks any of the five views, the sheet is neither filled
                // nor shown and the click has no visible effect.
                if (imgDog == null || txtTitle == null || txtSubtitle == null || txtHour == null || txtMessage == null) {
                    return
                }

                ImageLoaders.load(imgDog, urlDog, context)
                txtTitle.text = title
                txtSubtitle.text = subtitle

                val elapsed: String
                val format: String

                if (read) {
                    format = ""
                    elapsed = LogFormat.format(count, "")
                    txtHour.setTextColor(Color.parseColor(format))
                } else {
                    format = ""
                    elapsed = LogFormat.format(count, "")
                    txtHour.setTextColor(Color.parseColor(format))
                }

                txtHour.text = elapsed
                txtMessage.text = message
                dialogs.show()
            }
        }
    }
}
