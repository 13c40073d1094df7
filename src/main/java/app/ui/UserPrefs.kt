/*
 * Reads and writes user state kept in SharedPreferences. The "User" file holds the token, id,
 * premium flag, coins and date, and "Settings" holds the language. "Edit" holds the location,
 * three photo slots and the photo hash, and "Init" holds isLoadVC. Every value except isLoadVC is
 * stored as a string, including coins and the premium flag, so callers parse them. Getters fall
 * back to defaults when a key is absent. Setters write through apply() or PreferenceWriter.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import app.injection.PreferenceWriter

object UserPrefs {

    @JvmStatic
    fun getToken(context: Context?): String {
        // A null context yields an empty token rather than an exception.
        if (context == null) return ""
        val fUserStorage = context.getSharedPreferences("User", Context.MODE_PRIVATE)
        return fUserStorage.getString("token", "") ?: ""
    }

    @JvmStatic
    fun getId(context: Context): String {
        val fUserStorage = context.getSharedPreferences("User", Context.MODE_PRIVATE)
        return fUserStorage.getString("id", "") ?: ""
    }

    @JvmStatic
    fun getLanguage(context: Context): String {
        val fUserStorage = context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
        // Defaults to "en" when no language has been saved.
        return fUserStorage.getString("languageGlobal", "en") ?: "en"
    }

    @JvmStatic
    fun getLocationLat(context: Context): String {
        val preferences = context.getSharedPreferences("Edit", Context.MODE_PRIVATE)
        return preferences.getString("locationLat", "") ?: ""
    }

    @JvmStatic
    fun getLocationLong(context: Context): String {
        val preferences = context.getSharedPreferences("Edit", Context.MODE_PRIVATE)
        return preferences.getString("locationLong", "") ?: ""
    }

    @JvmStatic
    fun getPhoto(context: Context, i: Int): String {
        // Slots 1 to 3 map to the onePhoto, twoPhoto and threePhoto keys. Any other index returns
        // an empty string without reading preferences.
        return when (i) {
            1 -> context.getSharedPreferences("Edit", Context.MODE_PRIVATE)
                .getString("onePhoto", "") ?: ""
            2 -> context.getSharedPreferences("Edit", Context.MODE_PRIVATE)
                .getString("twoPhoto", "") ?: ""
            3 -> context.getSharedPreferences("Edit", Context.MODE_PRIVATE)
                .getString("threePhoto", "") ?: ""
            else -> ""
        }
    }

    @JvmStatic
    fun isPremium(context: Context): String{
        val preferences =
            context.getSharedPreferences("User", Context.MODE_PRIVATE)
        // Returns the stored string, "false" when absent, not a Boolean.
        return preferences.getString("prem", "false") ?: "false"
    }

    @JvmStatic
    fun getCoins(context: Context): String{
        val preferences =
            context.getSharedPreferences("User", Context.MODE_PRIVATE)
        return preferences.getString("coins", "0") ?: ""
    }

    @JvmStatic
    fun deductCoins(context: Context, amount: Int){
        val preferences =
            context.getSharedPreferences("User", Context.MODE_PRIVATE)
        // The balance is parsed from its string form. Example: 30 coins minus 12 stores "18". For
        // 10 minus 15 the result is -5, so nothing is written and the balance stays 10.
        val coinsLeft = getCoins(context).toInt() - amount
        if (coinsLeft >= 0) PreferenceWriter.putString(preferences, "coins", coinsLeft.toString())
    }

    @JvmStatic
    fun setToken(context: Context, token: String?) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        context.getSharedPreferences("User", Context.MODE_PRIVATE).edit()
            .putString("token", token).apply()
    }

    @JvmStatic
    fun setDate(context: Context, date: String?){
        val fUserStorage: SharedPreferences =
            context.getSharedPreferences("User", Context.MODE_PRIVATE)
        fUserStorage.edit().putString("date", date).apply()
    }

    @JvmStatic
    fun setHashPhoto(context: Context, hash: String){
        context.getSharedPreferences("Edit", Context.MODE_PRIVATE)
            .edit()
            .putString("hashPhoto", hash).apply()
    }

    @JvmStatic
    fun setId(context: Context, id: String?){
        val fUserStorage = context.getSharedPreferences("User", Context.MODE_PRIVATE)
        fUserStorage.edit().putString("id", id).apply()
    }

    @JvmStatic
    fun setLoadVC(loadVC: Boolean, context: Context){
        context.getSharedPreferences("Init", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("isLoadVC", loadVC).apply()
    }

    @JvmStatic
    fun setPhoto(photo: String, i: Int, context: Context) {
        // Indices outside 1 to 3 match no branch and store nothing.
        when (i) {
            1 -> PreferenceWriter.putString(
                context.getSharedPreferences(
                    "Edit",
                    Context.MODE_PRIVATE
                ), "onePhoto", photo
            )
            2 -> PreferenceWriter.putString(
                context.getSharedPreferences(
                    "Edit",
                    Context.MODE_PRIVATE
                ), "twoPhoto", photo
            )
            3 -> PreferenceWriter.putString(
                context.getSharedPreferences(
                    "Edit",
                    Context.MODE_PRIVATE
                ), "threePhoto", photo
            )
        }
    }
}
