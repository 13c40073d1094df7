package handlers;

import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.R;
import com.evvirio.vikiroom.login.RegisterBasicInfo;
import com.evvirio.vikiroom.login.RegisterPreferences;

import app.ui.AlertToasts;

/**
 * Kind 0 is the back arrow of registration step 3 / 6. Kind 1 is its continue button: with a name
 * and a gender the names and gender go into the user, which goes on to step 4 / 6 with the
 * password.
 */
public final class BasicInfoClickListener implements View.OnClickListener {
    public final RegisterBasicInfo activity;
    public final int kind;

    public BasicInfoClickListener(RegisterBasicInfo activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            activity.getOnBackPressedDispatcher().onBackPressed();
            return;
        }
        String name = activity.firstNameView.getText().toString().trim();
        if (name.isEmpty()) {
            AlertToasts.ToastMaker.showToastWithVibration(activity, R.string.reg_name);
        } else if (activity.pendingValue == null) {
            AlertToasts.ToastMaker.showToastWithVibration(activity, R.string.reg_gender);
        } else if (activity.classUser != null) {
            activity.classUser.name = name;
            activity.classUser.secondName = activity.secondNameView.getText().toString().trim();
            // The later steps read the gender under both names.
            activity.classUser.sex = activity.pendingValue;
            activity.classUser.bio = activity.pendingValue;
            Intent next = new Intent(activity, RegisterPreferences.class);
            next.putExtra("classUser", activity.classUser);
            next.putExtra("password", activity.password);
            activity.startActivity(next);
        }
    }
}
