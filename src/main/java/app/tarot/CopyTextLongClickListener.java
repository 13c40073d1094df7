/*
 * Handles a long press on the tarot action button with the same check as the click listener. Blank
 * input shows a toast, and other text goes to TarotRequests.requestTarot with the stored id as the
 * charge.
 */
package app.tarot;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.evvirio.vikiroom.R;

import app.ui.AlertToasts;

public final class CopyTextLongClickListener implements View.OnLongClickListener {
    public final Context context;
    public final TextInputEditText editText;
    public final BottomSheetDialog fragment;
    public final int id;

    public CopyTextLongClickListener(TextInputEditText textInputEditText, Context context, int i, BottomSheetDialog fragment) {
        this.editText = textInputEditText;
        this.context = context;
        this.id = i;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        if (String.valueOf(this.editText.getText()).trim().equals("")) {
            AlertToasts.showCenteredToast(context, context.getResources().getString(R.string.no_error_fail_custom));
        } else if (this.editText.getText() != null) {
            String obj = this.editText.getText().toString();
            TarotRequests.requestTarot(this.context, this.id, obj, this.fragment);
        }
        // Returning true marks the long press as handled, so the view does not also deliver a
        // click and send a second request.
        return true;
    }
}
