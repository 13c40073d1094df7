/*
 * Removes a conversation from favorites on click and then closes the bottom sheet. It passes the
 * logged-in id read from UserPrefs at click time, the conversation's id and the list position it
 * was built with.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog;

import app.sheet.FavoriteChatApi;

public final class DialogActionListener implements View.OnClickListener {

    public final Context context;
    public final BottomSheetDialog bottomSheet;
    public final Dialog dialog;
    /**
     * Position in the owning list, passed unchanged to FavoriteChatApi.removeFromFavorites.
     */
    public final int position;

    public DialogActionListener(Context context, Dialog dialog, int position, BottomSheetDialog bottomSheet) {
        this.context = context;
        this.dialog = dialog;
        this.position = position;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View view) {
        String loggedId = UserPrefs.getId(context);
        String dialogId = dialog.getId();
        FavoriteChatApi.removeFromFavorites(context, position, loggedId, dialogId);
        bottomSheet.dismiss();
    }
}
