/*
 * Turns a bottom-sheet menu item into a confirmation step. On click it builds an alert whose
 * title, message and button labels all come from string resources. Its positive button hands the
 * conversation to DialogOkClickListener, and its negative button has no listener, so it only
 * closes the alert.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvirio.vikiroom.R;
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog;

public final class ConfirmDialogListener implements View.OnClickListener {

    public final Context context;
    public final BottomSheetDialog bottomSheet;
    public final Dialog dialog;

    public ConfirmDialogListener(Context context, BottomSheetDialog bottomSheet, Dialog dialog) {
        this.context = context;
        this.bottomSheet = bottomSheet;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.remove_conversation)).setMessage(context.getResources().getString(R.string.confirm_delete_dialog)).setPositiveButton(context.getResources().getString(R.string.remove_conversation), new DialogOkClickListener(context, dialog)).setNegativeButton(context.getResources().getString(R.string.cancel), null).show();
        // The sheet is dismissed right after show(), leaving the alert alone on screen; the
        // removal happens only if the positive button is pressed.
        bottomSheet.dismiss();
    }
}
