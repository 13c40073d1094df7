/*
 * Click handler that shows the coins sheet with three stored strings and then closes the current
 * sheet.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class SaveDialogListener implements View.OnClickListener {
    public final String field1;
    public final String field2;
    public final String field3;
    public final Context context;
    public final BottomSheetDialog sheet;

    /**
     * Context and sheet come first here, but the three strings are passed first at the call below.
     */
    public SaveDialogListener(Context context, BottomSheetDialog sheet,
                              String field1, String field2, String field3) {
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.context = context;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View v) {
        // The strings keep their order (field1, field2, field3), and the context goes last.
        SheetDialogs.showCoinsSheetDefault(field1, field2, field3, context);
        this.sheet.dismiss();
    }
}
