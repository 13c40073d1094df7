/*
 * Handles a tap on the tarot action button. Input that is blank after trimming shows a centered
 * toast, and any other input is passed untrimmed to TarotRequests.requestTarot along with the
 * stored id, which the next callback deducts from the coin balance.
 */
package app.tarot;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.evvirio.vikiroom.R;

import app.ui.AlertToasts;

public final class CopyTextClickListener implements View.OnClickListener {
    public final Context context;
    public final TextInputEditText editText;
    public final BottomSheetDialog fragment;
    public final int id;

    public CopyTextClickListener(TextInputEditText textInputEditText, Context context, int i, BottomSheetDialog fragment) {
        this.editText = textInputEditText;
        this.context = context;
        this.id = i;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Text made only of spaces or line breaks counts as blank.
        if (String.valueOf(this.editText.getText()).trim().equals("")) {
            AlertToasts.showCenteredToast(context, context.getResources().getString(R.string.no_error_fail_custom));
        } else if (this.editText.getText() != null) {
            String obj = this.editText.getText().toString();
            TarotRequests.requestTarot(this.context, this.id, obj, this.fragment);
        }
    }
}
