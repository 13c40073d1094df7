package app.gift.sheet

import com.evvirio.vikiroom.R
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AlignmentSpan
import android.view.View
import android.widget.Toast
import com.evvirio.vikiroom.gifts.GiftActivity
import popup.GiftPopup

/**
 * Click listener used by [GiftActivity].
 * If the gift list is not empty and [GiftActivity.selectedGift] is non-zero, shows [popup].
 * Otherwise shows a centered toast.
 *
 * @param activity  The hosting [GiftActivity].
 * @param popup     The [GiftPopup] that is shown when a gift can be sent.
 */
class GiftSendClickListener(
    val activity: GiftActivity,
    val popup: GiftPopup
) : View.OnClickListener {

    /**
     * Both checks must pass: a non-empty list with no selection (selectedGift 0) still falls
     * through to the toast, never to the popup.
     */
    override fun onClick(v: View) {
        if (activity.gifts.isNotEmpty() && activity.selectedGift != 0) {
            popup.show()
        } else {
            val ss = SpannableString(activity.resources.getString(R.string.no_gifts_yet))
            // The span ends at length - 1, so the last character is left out of the span's range;
            // an empty resource string would give an end of -1.
            ss.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, ss.length - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            Toast.makeText(activity.activity, ss, Toast.LENGTH_SHORT).show()
        }
    }
}
