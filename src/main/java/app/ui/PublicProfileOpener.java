/*
 * Click handler that opens a public profile for the stored user id, marked with a "top" flag, and
 * then closes the sheet.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvirio.vikiroom.profile.Public;

public final class PublicProfileOpener implements View.OnClickListener {
    public final Context context;
    public final String userId;
    public final BottomSheetDialog sheet;

    /**
     * The sheet comes before the user id in the parameter list, the same order as the gift
     * openers.
     */
    public PublicProfileOpener(Context context, BottomSheetDialog sheet, String userId) {
        this.context = context;
        this.userId = userId;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(context, Public.class);
        intent.putExtra("userId", userId);
        // Always true from this listener.
        intent.putExtra("top", true);
        context.startActivity(intent);
        // The sheet is dismissed after the new screen is started.
        this.sheet.dismiss();
    }
}
