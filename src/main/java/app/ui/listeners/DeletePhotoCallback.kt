/*
 * Handles the server's reply to a photo deletion request. When the HTTP call succeeds with a body
 * whose status is "ok", it clears the stored photo at position, blanks the image and shows "+" in
 * the label. It then saves the new photo hash from the reply's "response" object and confirms with
 * a toast. A different status, an unsuccessful reply or an empty body shows an error toast, and a
 * network failure is only printed.
 */
package app.ui.listeners

import android.content.Context
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.ui.AlertToasts
import app.ui.UserPrefs as PrefsStore
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.profile.EditProfile
import java.io.IOException

class DeletePhotoCallback(
    private val editProfile: EditProfile,
    private val context: Context,
    private val position: Int,
    private val photoView: ImageView?,
    private val labelView: TextView?
) : Callback<JsonObject> {
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        t.printStackTrace()
    }

    override fun onResponse(call: Call<JsonObject>, apiResponse: Response<JsonObject>) {
        val raw = apiResponse.raw()
        try {
            val jsonObject = apiResponse.body()
            // A parsed body is required as well as HTTP success, so a successful reply without a
            // body goes to the error branch below.
            if (raw.isSuccessful && jsonObject != null) {
                Log.d("TagLog-EditProfileActivity", jsonObject.toString())
                val status = jsonObject.get("status").asString
                if (status == "ok") {
                    PrefsStore.setPhoto("", position, context)
                    photoView!!.setImageResource(0)
                    labelView!!.text = "+"
                    val jsonObjectResponse = jsonObject.get("response").asJsonObject
                    val photoHash = jsonObjectResponse.get("hash_photo").asString!!
                    PrefsStore.setHashPhoto(context, photoHash)
                    AlertToasts.ToastMaker.showToastWithVibration(context, R.string.delete)
                } else {
                    AlertToasts.ToastMaker.showToastWithVibration(context, R.string.something_went_wrong)
                }
                // Returning here keeps the generic error toast below for unsuccessful or empty
                // replies only.
                return
            }
            // For failed replies the error body, when present, is logged with the HTTP message.
            val errorBody = apiResponse.errorBody()
            if (errorBody != null) {
                Log.e("TagLog-EditProfileActivity", "putPhotoForDelete: failed: " +
                        raw.message + " " +
                        errorBody.string())
            }
            AlertToasts.ToastMaker.showToastWithVibration(editProfile.selfActivity, R.string.something_went_wrong)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
