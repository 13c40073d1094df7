/*
 * Click handler that closes its sheet and then shows one of two message sheets, chosen by the
 * success flag given at construction.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvirio.vikiroom.R;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final BottomSheetDialog sheet;
    public final boolean success;
    public final Context context;

    public DialogDismissClickListener(BottomSheetDialog sheet, boolean success, Context context) {
        this.sheet = sheet;
        this.success = success;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        sheet.dismiss();
        // Example: true shows the "purchased" string and false shows "declined"; the flag never
        // changes after construction.
        if (success) {
            SheetDialogs.showMessageRes(context, R.string.purchased);
        } else {
            SheetDialogs.showMessageRes(context, R.string.declined);
        }
    }
}
