package app.ui.listeners

import android.content.Context
import android.util.Log
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.ui.UserPrefs
import com.google.android.material.textview.MaterialTextView
import java.io.IOException

/**
 * Class that represents an API callback that stores the user vikicoins received in the response
 * and shows them.
 * @see ProfileFragment
 */
public class VikicoinsCallback(public val context: Context, public val currentTable: MaterialTextView?) : Callback<JsonObject?> {

    override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
        // Obtain the error that was received in the callback
        t.message
    }

    override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
        val raw = response.raw()
        // Store the received coins and show them in the fragment
        try {
            // Without a body on success, or on failure, control falls through to the error logging
            // below.
            if (raw.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    val coinsStatus = body.get("status").getAsString()
                    // An "error" status returns without logging or changing the stored coins.
                    if (coinsStatus == "error")
                        return
                    // A missing response object or coins field raises a NullPointerException,
                    // caught below so the callback only prints the trace.
                    val coinsData = body.getAsJsonObject("response").get("coins").getAsString()!!
                    val preferences = this.context.getSharedPreferences("User", 0)
                    preferences.edit().putString("coins", coinsData).apply()
                    // For example coins "250" are shown as "250 VC".
                    val coinsString: String = coinsData + " VC"
                    this.currentTable?.text = coinsString
                    // Clearing the flag marks the coins as loaded; it is only cleared after a
                    // successful store.
                    UserPrefs.setLoadVC(false, this.context)
                    return
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
            return
        }
        // Just in case the coins amount isn't retrieved inform about the error
        try {
            val errorBody = response.errorBody()
            if (errorBody != null) {
                // errorBody.string() consumes the body, so it can only be read once here.
                Log.e("TagLog-ProfileFragment", "getVikicoins: failed: " + raw.code + " " + errorBody.string())
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }
}
