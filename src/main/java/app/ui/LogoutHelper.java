/*
 * Logs the user out by marking the login preference false, clearing the stored token, id and three
 * photo slots, and restarting at the main activity with the old task's activities finished.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.evvirio.vikiroom.MainActivity;

public final class LogoutHelper {
    public static void logout(FragmentActivity activity, Context context) {
        // Stored as the string "false", which UserProfile.isLoggedIn parses back into a boolean.
        String loginKey = "false";
        SharedPreferences.Editor editor = context.getSharedPreferences("loginVikiroom", 0).edit();
        editor.putString("loginkey", loginKey);
        // apply() writes to disk asynchronously, but later reads in this process already see the
        // new value.
        editor.apply();
        UserPrefs.setToken(context, "");
        UserPrefs.setId(context, "");
        UserPrefs.setPhoto("", 1, context);
        UserPrefs.setPhoto("", 2, context);
        UserPrefs.setPhoto("", 3, context);
        Intent intent = new Intent(activity, MainActivity.class);
        // finishAffinity closes this activity and those below it in the same task before
        // MainActivity is started.
        activity.finishAffinity();
        activity.startActivity(intent);
    }
}
