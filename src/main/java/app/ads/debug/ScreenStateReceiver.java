/*
 * Tracks whether the user has unlocked the screen by updating the helper's screenUnlocked flag:
 * USER_PRESENT sets it, SCREEN_OFF clears it, and any other action leaves it unchanged.
 */
package app.ads.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Objects;

public final class ScreenStateReceiver extends BroadcastReceiver {
    public final DebugDialogHelper manager;

    public ScreenStateReceiver(DebugDialogHelper dialogHelper) {
        this.manager = dialogHelper;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Objects.equals accepts a null action, and the second test calls equals on the constant,
        // so a null action matches neither branch.
        if (Objects.equals(intent.getAction(), "android.intent.action.USER_PRESENT")) {
            this.manager.screenUnlocked = true;
        } else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
            this.manager.screenUnlocked = false;
        }
    }
}
