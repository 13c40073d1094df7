/*
 * Serializable user record with public profile and registration fields, plus a static check of the
 * login flag stored in shared preferences.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

public final class UserProfile implements Serializable {
    public String bio;
    public double latitude;
    public double longitude;
    public String name;
    public String token;
    public String username;
    public String userId;
    public String avatarUrl;
    public String birthday;
    public String email;
    public String phone;
    public String city;
    public String country;
    // Registration form values the older step screens read back.
    public String dateOfBirth;
    public String secondName;
    public String phoneNumber;
    public String description;
    public String sex;
    public String preferSex;

    public static boolean isLoggedIn(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("loginVikiroom", 0);
        String key = prefs.getString("loginkey", "false");
        // parseBoolean is true only for "true" in any letter case; a missing key defaults to
        // "false".
        return Boolean.parseBoolean(key);
    }

    /**
     * Leaves every string null and both coordinates 0.
     */
    public UserProfile() {
    }

    /**
     * Sets the core strings to empty and coordinates to 0. The registration fields from
     * dateOfBirth on stay null.
     */
    public UserProfile(String userId, String avatarUrl) {
        this.name = "";
        this.username = "";
        this.bio = "";
        this.token = "";
        this.userId = userId;
        this.avatarUrl = avatarUrl;
        this.country = "";
        this.city = "";
        this.birthday = "";
        this.phone = "";
        this.email = "";
        // Zero coordinates are written explicitly, matching the double defaults.
        this.latitude = 0.0;
        this.longitude = 0.0;
    }
}
