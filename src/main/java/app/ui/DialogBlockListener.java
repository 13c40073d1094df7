/*
 * Removes a conversation from favorites using the user id given to the constructor rather than one
 * read from preferences. On click it calls FavoriteChatApi.removeFromFavorites with that id, the
 * conversation's id and the stored list position, then dismisses the bottom sheet.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog;

import app.sheet.FavoriteChatApi;

public final class DialogBlockListener implements View.OnClickListener {

    public final Context context;
    public final BottomSheetDialog bottomSheet;
    public final String userId;
    public final Dialog dialog;
    public final int position;

    public DialogBlockListener(Context context, String userId, Dialog dialog, int position, BottomSheetDialog bottomSheet) {
        this.context = context;
        this.userId = userId;
        this.dialog = dialog;
        this.position = position;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View view) {
        FavoriteChatApi.removeFromFavorites(context, position, userId, dialog.getId());
        bottomSheet.dismiss();
    }
}
