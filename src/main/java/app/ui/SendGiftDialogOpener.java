/*
 * Click handler that opens the send-gift screen addressed to the stored user id and then closes
 * the sheet.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvirio.vikiroom.gifts.SendGiftActivity;

public final class SendGiftDialogOpener implements View.OnClickListener {
    public final Context context;
    public final String userId;
    public final BottomSheetDialog sheet;

    public SendGiftDialogOpener(Context context, BottomSheetDialog sheet, String userId) {
        this.context = context;
        this.userId = userId;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(context, SendGiftActivity.class);
        // The recipient goes in the "toId" extra; a null id is passed through unchanged.
        intent.putExtra("toId", userId);
        context.startActivity(intent);
        // Dismissed only after startActivity returns.
        this.sheet.dismiss();
    }
}
