/*
 * Opens the premium purchase screen with an intent that carries no extras, then dismisses the
 * bottom sheet that held the button. Nothing about the current user or sheet is passed along.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvirio.vikiroom.buy.premium.PremiumActivity;

public final class OpenPremiumListener implements View.OnClickListener {

    public final Context context;
    public final BottomSheetDialog bottomSheet;

    public OpenPremiumListener(Context context, BottomSheetDialog bottomSheet) {
        this.context = context;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View view) {
        Intent premium = new Intent(context, PremiumActivity.class);
        context.startActivity(premium);
        bottomSheet.dismiss();
    }
}
