/*
 * A back handler that finishes the registration step it was built with.
 */
package handlers;

import androidx.activity.OnBackPressedCallback;

import com.evvirio.vikiroom.login.RegisterBasicInfo;

/** Back on registration step 3 / 6 closes the step. */
public final class BasicInfoBackCallback extends OnBackPressedCallback {
    public final RegisterBasicInfo activity;

    public BasicInfoBackCallback(RegisterBasicInfo activity) {
        // Enabled from the start, so it takes every back press while it is added to the
        // dispatcher.
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        activity.finish();
    }
}
