package app.gift.sheet

import com.evvirio.vikiroom.R
import android.content.Context
import android.content.Intent
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AlignmentSpan
import android.view.View
import android.widget.Toast
import com.evvirio.vikiroom.gifts.SendGiftActivity
import com.evvirio.vikiroom.tiles.articles.ArticleActivity
import androidx.appcompat.widget.PopupMenu as PopupHolder

/**
 * Multi-mode OnClickListener that dispatches on [mode]:
 * - **mode 0** – Gift-send button: shows the popup menu held by [data] if gifts are loaded
 *   and [SendGiftActivity.currentPage] is non-zero, otherwise a centered toast.
 * - **any other mode** – Article item: launches [ArticleActivity] with the given category.
 *
 * @param context  The host [Context].
 * @param data     Contextual data object ([PopupHolder] for mode 0, String array for other modes).
 * @param mode     Interaction mode constant (0 = gift send, otherwise article open).
 */
class MultiModeClickListener(
    val context: Context,
    val data: Any,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // This cast throws ClassCastException for mode 0 unless the context is a
                // SendGiftActivity.
                val sg = context as SendGiftActivity
                if (sg.items.isNotEmpty() && sg.currentPage != 0) {
                    // The menu SendGiftActivity built on its menu button; showing it again while it
                    // is up does nothing.
                    (data as PopupHolder).show()
                } else {
                    val ss = SpannableString(sg.resources.getString(R.string.no_gifts_yet))
                    // As in GiftSendClickListener, the span stops one character short of the end.
                    ss.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, ss.length - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    Toast.makeText(sg.activity2, ss, Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                val intent = Intent(context, ArticleActivity::class.java)
                // data must be a String array of at least five entries; index 4 is passed on as
                // the category extra.
                intent.putExtra("category", (data as Array<String>)[4])
                context.startActivity(intent)
            }
        }
    }
}
