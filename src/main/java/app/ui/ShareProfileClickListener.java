/*
 * Click handler that shares a profile link for the stored user id as plain text through the system
 * chooser and then closes the sheet.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ShareProfileClickListener implements View.OnClickListener {
    public final Context context;
    public final BottomSheetDialog sheet;
    public final String userId;

    public ShareProfileClickListener(Context context, BottomSheetDialog sheet, String userId) {
        this.userId = userId;
        this.context = context;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View v) {
        // The id is appended as the u query value with no change, so a null id puts the text
        // "null" in the link.
        String url = "https://app.example/a/profile?u=" + this.userId;
        Intent sendIntent = new Intent();
        sendIntent.setAction("android.intent.action.SEND");
        sendIntent.putExtra("android.intent.extra.TEXT", url);
        sendIntent.setType("text/plain");
        // A null title lets the system use its default chooser heading.
        Intent shareIntent = Intent.createChooser(sendIntent, null);
        // With a null context nothing is started, but the sheet below is still dismissed.
        if (this.context != null) {
            this.context.startActivity(shareIntent);
        }
        this.sheet.dismiss();
    }
}
