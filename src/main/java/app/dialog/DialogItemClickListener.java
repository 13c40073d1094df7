/*
 * Handles taps in two modes chosen by the constructor: opening a chat screen for a dialog and
 * closing its bottom sheet, or acting on a service option picked from a list inside a sheet. The
 * service mode reads the adapter's target fields at tap time, not when the listener is built, so
 * values set on the adapter later still apply. Depending on the option name, it opens a tarot
 * sheet that fills itself from a network reply, a verification sheet, a timed offer or a
 * compatibility dialog, then dismisses the list's parent sheet; an unknown name only shows a
 * toast.
 */
package app.dialog;

import com.evvirio.vikiroom.R;
import app.gamedata.GameOptions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.evvirio.vikiroom.messaging.MessActivity;
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog;
import com.evvirio.vikiroom.messaging.chat.common.data.model.User;

import app.api2.MainApi;
import effects.ViewEffects;
import app.tarot.TarotFetchCallback;
import app.touch.ViewTouchBinder;
import app.ui.AlertToasts;
import app.ui.UserPrefs;
import app.ui.SheetDialogs;

public final class DialogItemClickListener implements View.OnClickListener {

    /**
     * Holds the GameOptions in mode 0 and the sheet to dismiss in mode 1; onClick casts it by
     * mode.
     */
    public final Object payload;

    public final Context context;

    /**
     * Holds the DialogListAdapter in mode 0 and the Dialog in mode 1.
     */
    public final Object source;

    /**
     * Selects the branch in onClick: 0 for service options, 1 for chat dialogs; any value other
     * than 0 takes the chat path.
     */
    public final int id;

    /**
     * Mode 0 handles a service option from the adapter's list.
     */
    public DialogItemClickListener(DialogListAdapter adapter, GameOptions gameOptions, Context context) {
        id = 0;
        source = adapter;
        payload = gameOptions;
        this.context = context;
    }

    /**
     * Mode 1 handles a chat dialog row; the sheet is the one to dismiss after the chat opens.
     */
    public DialogItemClickListener(Context context, BottomSheetDialog bottomSheetDialog, Dialog dialog) {
        id = 1;
        this.context = context;
        this.source = dialog;
        this.payload = bottomSheetDialog;
    }

    public final void onClick(View v) {
        switch (id) {
            default:
                // The chat path passes the dialog's fields and its first user's details as extras;
                // getUsers() must hold at least one user or get(0) throws.
                Intent intent = new Intent(context, MessActivity.class);
                Dialog dialog = (Dialog) source;
                intent.putExtra("dialogName", dialog.getDialogName());
                intent.putExtra("dialogPhoto", dialog.getDialogPhoto());
                intent.putExtra("dialogId", dialog.getId());
                intent.putExtra("dialogType", dialog.getChatType());
                intent.putExtra("dialogUnreadCount", dialog.getUnreadCount());
                final User user = dialog.getUsers().get(0);
                intent.putExtra("dialogUserId", user.getId());
                intent.putExtra("dialogUserName", user.getName());
                intent.putExtra("dialogUserAvatar", user.getAvatar());
                intent.putExtra("dialogUserPremium", user.getPremium());
                context.startActivity(intent);
                ((BottomSheetDialog) payload).dismiss();
                return;
            case 0:
                DialogListAdapter adapter = (DialogListAdapter) source;
                GameOptions gameOptions = (GameOptions) payload;
                String str = gameOptions.name;
                // Fails fast with a NullPointerException when the option has no name.
                str.getClass();
                final Context mContext = context;
                String target = adapter.targetId;
                BottomSheetDialog sheetDialog = adapter.parentSheet;
                switch (str) {
                    case "1": {
                        BottomSheetDialog sheet = new BottomSheetDialog(mContext);
                        sheet.setContentView(R.layout.bottomsheet_tarot);
                        MaterialTextView titleText = (MaterialTextView) sheet.findViewById(R.id.tarot_name);
                        MaterialButton secondaryButton = (MaterialButton) sheet.findViewById(R.id.tarot_passes);
                        MaterialButton primaryButton = (MaterialButton) sheet.findViewById(R.id.tarot_action);
                        MaterialTextView statusText = (MaterialTextView) sheet.findViewById(R.id.tarot_description);
                        TextInputEditText inputField = (TextInputEditText) sheet.findViewById(R.id.tarot_question);
                        CardView inputCard = (CardView) sheet.findViewById(R.id.tarot_input_card);
                        LinearLayout contentLayout = (LinearLayout) sheet.findViewById(R.id.tarot_area);
                        NestedScrollView scrollView = (NestedScrollView) sheet.findViewById(R.id.tarot_scroll);
                        LottieAnimationView loadingAnimation = (LottieAnimationView) sheet.findViewById(R.id.tarot_loading);
                        MaterialTextView messageText = (MaterialTextView) sheet.findViewById(R.id.tarot_language);
                        LinearLayout resultLayout = (LinearLayout) sheet.findViewById(R.id.tarot_price_row);
                        MaterialTextView infoText = (MaterialTextView) sheet.findViewById(R.id.tarot_price);
                        LinearLayout detailsLayout = (LinearLayout) sheet.findViewById(R.id.tarot_topup);
                        MaterialTextView detailsText = (MaterialTextView) sheet.findViewById(R.id.tarot_balance);
                        // The request is sent and the sheet shown only when all these views exist;
                        // the title, second button and price-row views are passed on unchecked.
                        if (statusText != null && primaryButton != null && inputField != null && inputCard != null
                                && contentLayout != null && scrollView != null && loadingAnimation != null
                                && messageText != null) {
                            String language = UserPrefs.getLanguage(mContext);
                            SharedPreferences prefs = mContext.getSharedPreferences("User", 0);
                            String bearer = "Bearer " + prefs.getString("token", "");
                            String userId = prefs.getString("id", "");
                            // The callback fills the sheet once the request completes.
                            MainApi.service.getService(userId, "1", language, "4.1.0", "application/json", bearer)
                                    .enqueue(new TarotFetchCallback(mContext, infoText, primaryButton, secondaryButton,
                                            detailsText, detailsLayout, statusText, titleText, language, messageText,
                                            inputField, sheet, resultLayout, loadingAnimation, contentLayout, inputCard));
                            ViewTouchBinder buttonEffect = ViewEffects.ButtonEffect;
                            buttonEffect.attachTo(secondaryButton);
                            buttonEffect.attachTo(primaryButton);
                            // The sheet shows at once, before the reply arrives; the enqueued
                            // callback updates it later.
                            sheet.show();
                        }
                        // The parent list sheet closes even when the tarot views were missing and
                        // nothing was shown.
                        sheetDialog.dismiss();
                        return;
                    }
                    case "2":
                        // Needs both a target id and a name; otherwise the tap does nothing and
                        // the parent sheet stays open.
                        if (target != null && adapter.targetName != null) {
                            String s2 = adapter.targetName;
                            String s1 = adapter.targetDetails;
                            Bitmap bitmap = adapter.targetImage;
                            SheetDialogs.showVerificationSheet(mContext, bitmap, target, s1, s2);
                            sheetDialog.dismiss();
                        }
                        return;
                    case "3":
                        SheetDialogs.showTimedOffer(gameOptions, mContext);
                        sheetDialog.dismiss();
                        return;
                    case "6":
                        // Passes the adapter's target id and the option's tag; unlike case 2, the
                        // target is not checked for null here.
                        SheetDialogs.showCompatibilityDialog(target, gameOptions.tag, mContext);
                        sheetDialog.dismiss();
                        return;
                }
                // Names not handled above, such as "4" or "5", fall through to this toast and
                // leave the parent sheet open.
                AlertToasts.ToastMaker.showStringToast(mContext, R.string.service_not_available);
                return;
        }
    }
}
