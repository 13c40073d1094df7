/*
 * Starts MessActivity with the given conversation under the "dialog" extra and then dismisses the
 * bottom sheet. The receiving screen gets the whole Dialog object rather than just its id, so it
 * must be a type putExtra accepts.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvirio.vikiroom.messaging.MessActivity;
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog;

public final class OpenDialogListener implements View.OnClickListener {

    public final Context context;
    public final BottomSheetDialog bottomSheet;
    public final Dialog dialog;

    public OpenDialogListener(Context context, BottomSheetDialog bottomSheet, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View view) {
        Intent openMessages = new Intent(context, MessActivity.class);
        openMessages.putExtra("dialog", dialog);
        context.startActivity(openMessages);
        bottomSheet.dismiss();
    }
}
