/*
 * Click handler that shows the timed-offer sheet for the stored GameOptions and then closes the
 * current sheet.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.gamedata.GameOptions;

public final class ConfirmActionListener implements View.OnClickListener {
    public final GameOptions viewModel;
    public final Context context;
    public final BottomSheetDialog sheet;

    public ConfirmActionListener(GameOptions viewModel, Context context, BottomSheetDialog sheet) {
        this.viewModel = viewModel;
        this.context = context;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View v) {
        // The offer is shown before this sheet is dismissed, so the two sheets briefly overlap.
        SheetDialogs.showTimedOffer(this.viewModel, this.context);
        this.sheet.dismiss();
    }
}
