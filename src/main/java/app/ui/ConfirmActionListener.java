package app.ui;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.b_2;

import app.gamedata.GameOptions;

/**
 * Shows the timed offer, then dismisses the current sheet.
 */
public final class ConfirmActionListener implements View.OnClickListener {
    public final GameOptions viewModel;
    public final Context context;
    public final b_2 sheet;

    public ConfirmActionListener(GameOptions viewModel, Context context, b_2 sheet) {
        this.viewModel = viewModel;
        this.context = context;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View v) {
        // The offer is shown before the dismiss, using the stored context instead of the sheet.
        SheetDialogs.showTimedOffer(this.viewModel, this.context);
        this.sheet.dismiss();
    }
}
