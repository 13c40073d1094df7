/*
 * Dialog handler that asks the server to blacklist the shown profile's user for the signed-in
 * user. It reads the caller's id and token from the User preferences and passes the result to
 * BlockUserCallback.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.api2.MainApi;
import com.evvirio.vikiroom.profile.Public;

public final class ProfileUpdateListener implements DialogInterface.OnClickListener {
    public final Public profile;

    public ProfileUpdateListener(Public profile) {
        this.profile = profile;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Public profile = this.profile;
        String str = profile.userId;
        String str2 = profile.name;
        SharedPreferences sharedPreferences = profile.getSharedPreferences("User", 0);
        // The stored token is sent as a Bearer authorization header value.
        String authorization = "Bearer " + sharedPreferences.getString("token", "");
        MainApi.instance.addToBlacklist(sharedPreferences.getString("id", ""), str, "4.1.0", "application/json", authorization).enqueue(new BlockUserCallback(profile, profile, str2));
    }
}
