/*
 * Sends a vibration to a conversation, rate-limited through the shared static
 * GlobalChat.sendVibrationsTime. If nothing was sent yet or the last send has expired, a premium
 * user triggers emitDialogData for this dialog, feels a 500 ms vibration locally, gets a success
 * toast and restarts the cooldown. Users who are not premium see a promo sheet instead. Within the
 * cooldown a spam message is shown, and the sheet closes in every case.
 */
package app.ui;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvirio.vikiroom.R;
import com.evvirio.vikiroom.messaging.GlobalChat;
import com.evvirio.vikiroom.messaging.MessActivity;

import java.util.Date;

import util.LongBoxing;

public final class VibrateListener implements View.OnClickListener {

    public final Context context;
    public final BottomSheetDialog bottomSheet;
    public final String dialogId;

    public VibrateListener(Context context, BottomSheetDialog bottomSheet, String dialogId) {
        this.context = context;
        this.dialogId = dialogId;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View view) {
        // a new vibration is only allowed once the previous one is old enough
        if (GlobalChat.sendVibrationsTime == null || LongBoxing.isExpired(GlobalChat.sendVibrationsTime)) {
            String isPremium = UserPrefs.isPremium(context);
            // The premium flag is a string compared with "true", so any other value, including
            // different casing, counts as not premium; a null result would throw
            // NullPointerException here.
            if (isPremium.equals("true")) {
                MessActivity.Companion.emitDialogData(true, true, true, dialogId);
                // getSystemService may return null when no vibrator service exists, so the device
                // vibration is skipped rather than crashing.
                Vibrator vibrator = context.getSystemService(Vibrator.class);
                if (vibrator != null) {
                    vibrator.vibrate(
                            VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                }

                AlertToasts.ToastMaker.showStringToast(context, R.string.vibrate_success);
                // The cooldown restarts only after a premium send, so a tap by a non-premium user
                // leaves the timestamp unchanged.
                GlobalChat.sendVibrationsTime = new Date();
            } else {
                SheetDialogs.showAnimatedPromo(context);
            }
        } else {
            SheetDialogs.showMessageRes(context, R.string.vibrate_spam);
        }
        bottomSheet.dismiss();
    }
}
