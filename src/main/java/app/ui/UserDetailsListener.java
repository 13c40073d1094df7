/*
 * Shows the default coins sheet for the conversation's first participant, reading id, avatar and
 * name from user index 0 when clicked, and then dismisses the bottom sheet. A conversation without
 * users makes the click throw.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog;

public final class UserDetailsListener implements View.OnClickListener {

    public final Context context;
    public final BottomSheetDialog bottomSheet;
    public final Dialog dialog;

    public UserDetailsListener(Context context, BottomSheetDialog bottomSheet, Dialog dialog) {
        this.dialog = dialog;
        this.context = context;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View view) {
        SheetDialogs.showCoinsSheetDefault(dialog.getUsers().get(0).getId(), dialog.getUsers().get(0).getAvatar(), dialog.getUsers().get(0).getName(), context);
        bottomSheet.dismiss();
    }
}
