/*
 * Handles the reply to a profile update. A successful reply with a body logs the distance and
 * clears GlobalChat.isNeedToSaveProfile, so that flag stays set until the server accepts the
 * profile. A network failure, an unsuccessful or empty reply, or an IOException while reading the
 * error body all show the same string toast. The error body is logged first when present.
 */
package app.ui.listeners

import android.util.Log
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.ui.AlertToasts
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.profile.EditProfile
import java.io.IOException

class PutProfileCallback(private val distance: Int,
                         private val editProfile: EditProfile) : Callback<JsonObject> {
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        t.printStackTrace()
        AlertToasts.ToastMaker.showStringToast(editProfile.selfActivity, 2131952297)
    }

    override fun onResponse(call: Call<JsonObject>, apiResponse: Response<JsonObject>) {
        val raw = apiResponse.raw()
        try {
            // A failed or empty reply is logged and reported, and leaves
            // isNeedToSaveProfile set.
            if (!raw.isSuccessful || apiResponse.body() == null) {
                val errorBody = apiResponse.errorBody()
                if (errorBody != null) {
                    Log.e("TagLog-EditProfileActivity", "putEditProfile: failed: " +
                            raw.message + " " +
                            errorBody.string())
                }
                AlertToasts.ToastMaker.showStringToast(editProfile.selfActivity, 2131952297)
                return
            }
            Log.d("TagLog-EditProfileActivity", "distance: " + distance)
            GlobalChat.isNeedToSaveProfile = false
        } catch (e: IOException) {
            e.printStackTrace()
            AlertToasts.ToastMaker.showStringToast(editProfile.selfActivity, 2131952297)
        }
    }
}
