/*
 * Shows the public profile screen for the other participant of a conversation. The id of the first
 * entry in the conversation's user list is read when clicked and passed as "userId", together with
 * two true flags, "top" and "chat". The bottom sheet is then dismissed.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog;
import com.evvirio.vikiroom.profile.Public;

public final class OpenUserProfileListener implements View.OnClickListener {

    public final Context context;
    public final BottomSheetDialog bottomSheet;
    public final Dialog dialog;

    public OpenUserProfileListener(Context context, BottomSheetDialog bottomSheet, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View view) {
        Intent openUser = new Intent(context, Public.class);
        openUser.putExtra("top", true);
        openUser.putExtra("chat", true);
        // An empty user list makes this get(0) throw IndexOutOfBoundsException.
        openUser.putExtra("userId", dialog.getUsers().get(0).getId());
        context.startActivity(openUser);
        bottomSheet.dismiss();
    }
}
