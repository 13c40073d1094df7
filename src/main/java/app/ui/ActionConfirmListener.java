/*
 * Click handler that closes its bottom sheet and then shows the profile-details sheet with the
 * stored title, message and extra text.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ActionConfirmListener implements View.OnClickListener {
    public final BottomSheetDialog sheet;
    public final String title;
    public final String message;
    public final String extra;
    public final Context context;

    public ActionConfirmListener(Context context, BottomSheetDialog sheet,
                                 String title, String message, String extra) {
        this.sheet = sheet;
        this.title = title;
        this.message = message;
        this.extra = extra;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        sheet.dismiss();
        // The second argument is always null from this listener; the three strings are passed
        // through in constructor order.
        SheetDialogs.showProfileDetails(context, null, title, message, extra);
    }
}
