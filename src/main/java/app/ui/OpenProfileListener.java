/*
 * Opens the public profile of the conversation's first user with the "top" and "chat" flags set to
 * true, then closes the bottom sheet.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog;
import com.evvirio.vikiroom.profile.Public;

public final class OpenProfileListener implements View.OnClickListener {

    public final Context context;
    public final Dialog dialog;
    public final BottomSheetDialog bottomSheet;

    public OpenProfileListener(Context context, BottomSheetDialog bottomSheet, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View view) {
        Intent openUser = new Intent(context, Public.class);
        openUser.putExtra("top", true);
        openUser.putExtra("chat", true);
        // Only the first user of the conversation is used. A conversation whose user list is empty
        // throws IndexOutOfBoundsException on click.
        openUser.putExtra("userId", dialog.getUsers().get(0).getId());
        context.startActivity(openUser);
        bottomSheet.dismiss();
    }
}
