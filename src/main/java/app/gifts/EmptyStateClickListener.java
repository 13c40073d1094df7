/*
 * Click handler for the gifts screen. When the owner fragment has no gifts it shows a centered
 * toast with the empty-gifts message; otherwise it opens the gift sorter's menu.
 */
package app.gifts;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.view.View;
import android.widget.Toast;

import com.evvirio.vikiroom.R;

import app.chat.menu.GiftSorter;

public final class EmptyStateClickListener implements View.OnClickListener {
    public final GiftSorter action;
    public final GiftsFragment owner;
    public final Context context;

    public EmptyStateClickListener(GiftsFragment owner, GiftSorter action, Context context) {
        this.owner = owner;
        this.action = action;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        GiftsFragment owner = this.owner;
        // Either an empty list or a zero giftCount counts as having no gifts.
        if (owner.gifts.isEmpty() || owner.giftCount == 0) {
            Context context = this.context;
            String string = context.getString(R.string.empty_gifts_local_msg_v3);
            SpannableString spannableString = new SpannableString(string);
            // Flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE; the alignment span centers the toast
            // text.
            spannableString.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, string.length() - 1, 18);
            // Toast duration 0 is LENGTH_SHORT.
            Toast.makeText(context, spannableString, 0).show();
            return;
        }
        this.action.showMenu();
    }
}
