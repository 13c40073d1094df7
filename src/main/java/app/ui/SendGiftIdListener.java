/*
 * Opens the gift-sending screen for a user known only by id. The constructor's userId goes into
 * the "toId" extra, the activity starts, and the bottom sheet is dismissed.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvirio.vikiroom.gifts.SendGiftActivity;

public final class SendGiftIdListener implements View.OnClickListener {

    public final Context context;
    public final BottomSheetDialog bottomSheet;
    public final String userId;

    public SendGiftIdListener(Context context, BottomSheetDialog bottomSheet, String userId) {
        this.context = context;
        this.userId = userId;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View view) {
        Intent gifts = new Intent(context, SendGiftActivity.class);
        gifts.putExtra("toId", userId);
        context.startActivity(gifts);
        bottomSheet.dismiss();
    }
}
