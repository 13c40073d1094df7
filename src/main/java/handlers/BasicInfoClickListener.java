/*
 * Checks the step's name and gender and copies them into the registration user. It then turns them
 * into profile fields using the auth answer, saves them on a background thread and opens the next
 * step only when the save succeeds. The checks run in the order name, gender, user, and the first
 * failure stops the click.
 */
package handlers;

import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.R;
import com.evvirio.vikiroom.login.RegisterBasicInfo;
import com.evvirio.vikiroom.login.RegisterPreferences;

import app.fields.FieldFactory;
import app.login.photo.PostAuthApi;
import app.model.ProfileField;
import app.ui.AlertToasts;
import auth.AuthData;

import java.util.ArrayList;
import java.util.List;

/**
 * Kind 0 is the back arrow of registration step 3 / 6. Kind 1 is its continue button: with a name
 * and a gender the names and gender go into the user and to the server.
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
            // Goes through the dispatcher, so the same enabled back callback as the system back
            // runs.
            activity.getOnBackPressedDispatcher().onBackPressed();
            return;
        }
        String name = activity.firstNameView.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces counts as empty.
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
            // The names and gender are saved with the field ids of the auth answer, which goes on
            // to step 4 / 6 with the user and the password.
            AuthData auth = (AuthData) activity.getIntent().getSerializableExtra("classAuth");
            // Without an auth extra, known is null and is still passed to FieldFactory.
            List<ProfileField> known = auth == null ? null : auth.getFields();
            ArrayList<ProfileField> fields = new ArrayList<>();
            for (String[] field : new String[][]{{"name", name}, {"surname", activity.classUser.secondName}, {"sex", activity.pendingValue}}) {
                ProfileField update = FieldFactory.create(field[0], field[1], known);
                // A null from FieldFactory drops that field; if "surname" yields null, only name
                // and sex are sent.
                if (update != null) fields.add(update);
            }
            Intent next = new Intent(activity, RegisterPreferences.class);
            next.putExtra("classUser", activity.classUser);
            next.putExtra("password", activity.password);
            next.putExtra("classAuth", auth);
            // The save runs off the main thread, and its result comes back through runOnUiThread.
            // There, true starts RegisterPreferences and false shows an error toast. The intent is
            // built beforehand, so the thread only carries it over.
            new Thread(() -> {
                boolean saved = PostAuthApi.INSTANCE.updateRegProfile(fields, activity);
                activity.runOnUiThread(() -> {
                    if (saved) activity.startActivity(next);
                    else AlertToasts.ToastMaker.showToastWithVibration(activity, R.string.error_happened);
                });
            }).start();
        }
    }
}
