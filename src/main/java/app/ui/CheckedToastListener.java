/*
 * Shows one of two vibrating toasts when clicked, chosen by the current state of the watched
 * checkbox: the verification text when it is checked, the disclaimer text when it is not.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.evvirio.vikiroom.R;

public final class CheckedToastListener implements View.OnClickListener {

    public final CheckBox checkBox;
    public final Context context;

    public CheckedToastListener(CheckBox checkBox, Context context) {
        this.checkBox = checkBox;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (checkBox.isChecked()) {
            AlertToasts.ToastMaker.showToastWithVibration(context, R.string.account_deletion_verification);
        } else {
            AlertToasts.ToastMaker.showToastWithVibration(context, R.string.account_deletion_disclaimer);
        }
    }
}
