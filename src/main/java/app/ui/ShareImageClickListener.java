/*
 * Click handler that shows the coins sheet built from a bitmap and two strings, then closes the
 * current sheet.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ShareImageClickListener implements View.OnClickListener {
    public final String text;
    public final Bitmap image;
    public final String subject;
    public final Context context;
    public final BottomSheetDialog sheet;

    public ShareImageClickListener(String text, Bitmap image, String subject,
                                   Context context, BottomSheetDialog sheet) {
        this.text = text;
        this.image = image;
        this.subject = subject;
        this.context = context;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View v) {
        // Argument order is context, image, text, an empty string, then subject, which differs
        // from the constructor's order.
        SheetDialogs.showCoinsSheet(context, image, text, "", subject);
        // Dismissed after the new sheet is requested.
        this.sheet.dismiss();
    }
}
