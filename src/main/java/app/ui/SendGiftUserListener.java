/*
 * Sends the user to SendGiftActivity with the recipient taken from the conversation: the first
 * entry of its user list supplies the "toId" extra. The lookup happens on each click, after which
 * the bottom sheet is dismissed. An empty user list makes the click throw.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvirio.vikiroom.gifts.SendGiftActivity;
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog;

public final class SendGiftUserListener implements View.OnClickListener {

    public final Context context;
    public final BottomSheetDialog bottomSheet;
    public final Dialog dialog;

    public SendGiftUserListener(Context context, BottomSheetDialog bottomSheet, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View view) {
        Intent gifts = new Intent(context, SendGiftActivity.class);
        gifts.putExtra("toId", dialog.getUsers().get(0).getId());
        context.startActivity(gifts);
        bottomSheet.dismiss();
    }
}
