/*
 * Click handler for account restore. If the terms checkbox is ticked, it puts the button into a
 * loading state and sends a restore request with the stored token, handing the result to a
 * callback. Otherwise it warns with a vibrating toast.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.evvirio.vikiroom.login.Login;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.evvirio.vikiroom.R;

import app.api2.MainApi;
import app.sheet.RestoreAccountCallback;

public final class VerifyClickListener implements View.OnClickListener {
    public final CheckBox checkBox;
    public final Context context;
    public final BottomSheetDialog sheet;
    public final MaterialButton button;
    public final ProgressBar progressBar;
    public final String token;

    public VerifyClickListener(CheckBox checkBox, Context context, BottomSheetDialog sheet,
                               MaterialButton button, ProgressBar progressBar, String token) {
        this.checkBox = checkBox;
        this.context = context;
        this.sheet = sheet;
        this.button = button;
        this.progressBar = progressBar;
        this.token = token;
    }

    @Override
    public final void onClick(View v) {
        // The checkbox is read at click time; nothing is sent unless it is ticked.
        if (checkBox.isChecked()) {
            // Loading is set before the request so the button cannot be tapped again while it is
            // in flight.
            Login.setButtonLoading(button, progressBar, true);
            MainApi.instance
                    .restore("4.1.0", "application/json", token)
                    .enqueue(new RestoreAccountCallback(context, button, progressBar, sheet));
        } else {
            // Unchecked path: no request is made and the button state stays as it was.
            AlertToasts.ToastMaker.showToastWithVibration(context, R.string.should_agree_terms);
        }
    }
}
