/*
 * Click handler for the submit-code button. Non-blank text in the field is passed with the user id
 * and category to FireFragment.submitCode, and then the sheet is dismissed. Blank text shows a
 * centered toast and leaves the sheet open so the user can type again.
 */
package app.sheet;

import android.content.Context;
import android.view.View;

import app.cards.FireFragment;
import app.ui.AlertToasts;

import com.google.android.material.textfield.TextInputEditText;
import com.evvirio.vikiroom.R;

public final class SubmitCodeClickListener implements View.OnClickListener {
    public final TextInputEditText input;
    public final String userId;
    public final String category;
    public final Context context;
    public final com.google.android.material.bottomsheet.BottomSheetDialog sheet;

    public SubmitCodeClickListener(TextInputEditText input, String userId, String category, Context context, com.google.android.material.bottomsheet.BottomSheetDialog sheet) {
        this.input = input;
        this.userId = userId;
        this.category = category;
        this.context = context;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        // trim makes whitespace-only input count as empty, but the untrimmed text is what gets
        // submitted.
        if (!(input.getText() == null) && !input.getText().toString().trim().equals("")) {
            if(input.getText() == null) return;
            String value = input.getText().toString();
            FireFragment.submitCode(userId, category, value, context);
            sheet.dismiss();
        } else {
            AlertToasts.showCenteredToast(context, context.getResources().getString(R.string.empty_field_info));
        }
    }
}
