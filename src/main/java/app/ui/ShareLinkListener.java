/*
 * Replaces the current bottom sheet with the profile-details sheet, passing the stored link, title
 * and subtitle along with a null second argument.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ShareLinkListener implements View.OnClickListener {

    public final Context context;
    public final String link;
    public final String title;
    public final String subtitle;
    public final BottomSheetDialog bottomSheet;

    public ShareLinkListener(Context context, BottomSheetDialog bottomSheet, String link, String title, String subtitle) {
        this.bottomSheet = bottomSheet;
        this.link = link;
        this.title = title;
        this.subtitle = subtitle;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // The current sheet is dismissed before the new one is shown, so the two are not open at
        // the same time.
        bottomSheet.dismiss();
        SheetDialogs.showProfileDetails(context, null, link, title, subtitle);
    }
}
