/*
 * Adds a conversation to favorites for the logged-in user, then dismisses the sheet. The user's id
 * is read from UserPrefs on each click and passed with the conversation's id and object to
 * FavoriteChatApi.addToFavorites.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog;

import app.sheet.FavoriteChatApi;

public final class ShareDialogListener implements View.OnClickListener {

    public final Context context;
    public final BottomSheetDialog bottomSheet;
    public final Dialog dialog;

    public ShareDialogListener(Context context, BottomSheetDialog bottomSheet, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View view) {
        String loggedId = UserPrefs.getId(context);
        FavoriteChatApi.addToFavorites(context, loggedId, dialog.getId(), dialog);
        bottomSheet.dismiss();
    }
}
