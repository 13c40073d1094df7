/*
 * Handles the reply to the premium-features request for a PremiumActivity. On a 2xx reply with a
 * body whose status is ok, it rebuilds the activity's feature list from the response array. It
 * then sets the title and subscribe button from the stored premium state and expiry, schedules the
 * loading animation to fade out and refreshes the adapter. Other replies only log the error body.
 */
package app.premium

import com.evvirio.vikiroom.R
import android.content.Context
import android.content.SharedPreferences
import android.text.format.DateFormat
import android.util.Log
import app.text.TextJoin
import app.ui.UserPrefs as PrefsStore
import com.google.gson.JsonObject
import com.evvirio.vikiroom.buy.premium.PremiumActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

internal class PremiumFeaturesCallback : Callback<JsonObject> {
    val activity: PremiumActivity

    internal constructor(activity: PremiumActivity) {
        this.activity = activity
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        // Network failures leave the activity untouched, so the loading view is not faded out.
        t.message
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        // isSuccessful means HTTP 2xx. A 2xx reply with no body falls through to the error-body
        // branch below.
        if (response.raw().isSuccessful) {
            val bodyObj = response.body()
            if (bodyObj != null) {
                Log.d("TagLog-PremiumActivity", bodyObj.toString())
                // Clears the active flag as soon as a body arrives, whatever its status.
                activity.active.set(false)
                try {
                    // A missing member makes get() return null and the chained call throw
                    // NullPointerException, which is caught. Features added before the throw stay
                    // in the list, and a status other than ok leaves the old list unchanged.
                    if (bodyObj.get("status").asString == "ok") {
                        val responseArray = bodyObj.get("response").asJsonArray
                        // selectedIndex holds the feature count and serves as the loop bound.
                        activity.selectedIndex = responseArray.size()
                        val premiumFeatureList = activity.premiumFeatureList
                        // Cleared before refilling, so repeated replies do not duplicate rows.
                        premiumFeatureList.clear()

                        for (i in 0 until activity.selectedIndex) {
                            val feature = responseArray.get(i).asJsonObject
                            val premiumId = feature.get("feature_id").asInt
                            val name = feature.get("name").asString
                            val desc = feature.get("desc").asString
                            val icon = feature.get("icon").asString
                            // position is i + 1, so the first feature gets 1.
                            val model = PremiumFeatureModel(i + 1, premiumId, name, desc, icon)
                            premiumFeatureList.add(model)
                        }
                    }
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }

                val subscribeText: String
                // Premium state is stored as the string "true"; any other value shows the
                // get-premium texts.
                if (PrefsStore.isPremium(activity.activityContext) == "true") {
                    val sharedPreferences : SharedPreferences = activity.activityContext.getSharedPreferences(
                        "User", Context.MODE_PRIVATE
                    )
                    val expirationDate =
                        sharedPreferences.getString("premiumExpiration", "") ?: ""
                    val sdf =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
                    var expirationText = ""
                    val expiresOn: String =
                        activity.resources.getString(R.string.premium_expires_on)
                    try {
                        // The stored timestamp carries no zone, so it is read as UTC and shown in
                        // the device's zone and formats. For example, 12:00 stored shows as 14:00
                        // on a device two hours ahead.
                        sdf.timeZone = TimeZone.getTimeZone("UTC")
                        val date = sdf.parse(expirationDate)
                        if (date != null) {
                            val dateFormat =
                                DateFormat.getLongDateFormat(activity.activityContext)
                            val timeFormat =
                                DateFormat.getTimeFormat(activity.activityContext)
                            expirationText = dateFormat.format(date) + " " + timeFormat.format(date)
                        }
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }

                    val expirationMessage = TextJoin.join(expiresOn, " ", expirationText)
                    activity.titleText?.text = expirationMessage
                    // Premium users see the extend text on the button.
                    subscribeText = activity.resources.getString(R.string.premium_extend)
                } else {
                    val subText: String = activity.resources.getString(R.string.premium_get)
                    activity.titleText?.text = subText
                    // Non-premium users get the same get-premium text in both the title and the
                    // button.
                    subscribeText = activity.resources.getString(R.string.premium_get)
                }

                activity.subscribeButton?.text = subscribeText
                // resId 0 selects the fade-out action, and rA keeps the posted instance on the
                // activity.
                activity.rA = DelayedActionRunnable(activity, 0)
                // Cancels any earlier pending post, so only the latest reply triggers a fade.
                activity.hideHandler.removeCallbacksAndMessages(null)
                activity.hideHandler.postDelayed(activity.rA, 50L)

                // The whole list is refreshed, so a change in the feature count is also
                // signalled.
                activity.featureAdapter?.notifyDataSetChanged()
                // Returning here skips the error logging meant for failed replies.
                return
            }
        }

        // errorBody is non-null only for non-2xx replies. Its string() consumes the body and can
        // throw IOException, which is caught.
        try {
            val errorBody = response.errorBody()
            if (errorBody != null) {
                Log.e(
                    "TagLog-PremiumActivity",
                    "getPremiumFeatures: failed: " + response.raw().code + " " + errorBody.string()
                )
                return
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
