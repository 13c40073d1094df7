/*
 * Adds a conversation to favorites on click, then closes the bottom sheet. It passes the
 * constructor's user id, the conversation's id and the conversation object itself to
 * FavoriteChatApi.addToFavorites.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog;

import app.sheet.FavoriteChatApi;

public final class DialogShareListener implements View.OnClickListener {

    public final Context context;
    public final BottomSheetDialog bottomSheet;
    public final String userId;
    public final Dialog dialog;

    public DialogShareListener(Context context, String userId, Dialog dialog, BottomSheetDialog bottomSheet) {
        this.context = context;
        this.userId = userId;
        this.dialog = dialog;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View view) {
        FavoriteChatApi.addToFavorites(context, userId, dialog.getId(), dialog);
        bottomSheet.dismiss();
    }
}
