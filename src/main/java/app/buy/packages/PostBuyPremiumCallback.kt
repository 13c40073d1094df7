/*
 * Handles the server reply to a premium purchase request. On a successful reply with status "ok",
 * it copies the new premium flag, expiration date and coin balance into the "User" preferences,
 * logs a purchase analytics event, shows a success toast and closes the sheet. Status "error"
 * shows the server's message, vibrates and closes the sheet. Malformed replies, HTTP failures and
 * network failures are only reported by a toast or a log entry, and the sheet stays open.
 */
package app.buy.packages

import android.content.Context
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import app.ui.SheetDialogs
import app.ui.AlertToasts.ToastMaker
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonObject
import com.evvirio.vikiroom.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class PostBuyPremiumCallback(
    val context: Context,
    val sheetDialog: BottomSheetDialog,
    val profileId: String
) : Callback<JsonObject> {
    override fun onFailure(call: Call<JsonObject>, err: Throwable) {
        val message = err.message
        // A Throwable's message may be null, and such failures leave no log entry.
        if (message != null) Log.e("TagLog-PackagesAdapter", message)
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        val r = response.raw()
        val context = this.context
        val jsonObject = response.body()

        // A 2xx status with an empty body falls to the else branch, where errorBody is null and
        // nothing is logged.
        if (r.isSuccessful && jsonObject != null) {
            try {
                // A missing key makes Gson's get return null, and calling asString on it throws
                // the NullPointerException caught below.
                val status = jsonObject.get("status").asString
                val sheet = sheetDialog

                // Any status other than "ok" or "error" does nothing and leaves the sheet open.
                if (status == "ok") {
                    val data = jsonObject.get("response").asJsonObject
                    val premiumInfo = data.getAsJsonObject("premium")
                    val flag = premiumInfo.get("prem_flag").asString
                    val expiration = premiumInfo.get("expiration_date").asString
                    val coins = data.get("vikicoins").asString

                    // Update SharedPreferences
                    context.getSharedPreferences("User" , Context.MODE_PRIVATE)
                        .edit().putString("prem" , flag).apply()
                    context.getSharedPreferences("User" , Context.MODE_PRIVATE)
                        .edit().putString("premiumExpiration" , expiration).apply()
                    context.getSharedPreferences("User" , Context.MODE_PRIVATE)
                        .edit().putString("coins" , coins).apply()

                    // Log analytics
                    val bundle = Bundle().apply {
                        putString("profile_id" , profileId)
                        putString("purchase_type" , "premium")
                    }
                    FirebaseAnalytics.getInstance(context).a(bundle , "purchase")

                    ToastMaker.showToastWithVibration(context , R.string.buy_success)
                    sheet.cancel()

                } else if (status == "error") {
                    val errorMsg = jsonObject.get("response").asJsonObject
                        .get("message").asString

                    SheetDialogs.showMessage(context , errorMsg)
                    val vibrator = context.getSystemService(Vibrator::class.java)
                    // getSystemService may return null, and in that case vibration is skipped;
                    // otherwise the pulse is 120 ms at default amplitude.
                    vibrator?.vibrate(
                        VibrationEffect.createOneShot(120 , VibrationEffect.DEFAULT_AMPLITUDE)
                    )
                    sheet.cancel()
                }
            } catch (e: NullPointerException) {
                ToastMaker.showToastWithVibration(context , R.string.buy_error)
                Log.e("TagLog-PackagesAdapter" , e.stackTraceToString())
            }
        } else {
            try {
                val errorBody = response.errorBody()
                if (errorBody != null) {
                    // string() reads the body stream and can throw the IOException caught below;
                    // the body can be read only once.
                    Log.e("TagLog-PackagesAdapter" , "postBuyPremium: failed: ${r.message} ${errorBody.string()}")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
