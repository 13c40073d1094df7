/*
 * Handles the Retrofit reply to a match request for a shown profile. On an ok status with match
 * yes and no existing conversation, the conversation JSON is added through DialogHelper.
 * FireFragment.Launcher.showMatch then gets the user id, a name-and-age label, the chat id, the
 * companion id and the photo. Any match value other than yes shows a snackbar, and so does an
 * error whose match_id says the match exists. Snackbars appear only when showSnackbar is true and
 * anchorView is non-null, and non-success replies are only logged.
 */
package app.cards

import android.content.ContextWrapper
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import app.chat.DialogHelper
import com.evvirio.vikiroom.R
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MatchCallback(private val showSnackbar: Boolean, private val anchorView: View?, private val context: ContextWrapper,
                    private val userId: String, private val name: String,
                    private val age: Int, private val photo: Bitmap?) : Callback<JsonObject?> {

    /**
     * Failures are only printed, and no UI is shown.
     */
    override fun onFailure(call: Call<JsonObject?>, e: Throwable) {
        e.printStackTrace()
    }

    override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {

        val raw = response.raw()

        if (raw.isSuccessful) {

            response.body()?.let { body ->

                try {
                    Log.d("TagLog-FireFragment", "postMatchByTwoId: $body")
                    // Missing keys lead to a NullPointerException that is caught below and only
                    // printed, so a malformed body gives the user no feedback.
                    when(body["status"].asString) {

                        "ok" -> {

                            body["response"].asJsonObject.let { response ->

                                when(response["match"].asString){
                                    "yes" -> {

                                        when(response["convExists"].asString) {

                                            "no" -> {

                                                val conversation = response.getAsJsonObject("conversation")
                                                DialogHelper.addDialogFromJson(conversation)

                                                val chatId = conversation["chatId"].asString
                                                val companionId = conversation["companionId"]

                                                // A JSON null companionId becomes "0":
                                                // {"companionId": null} yields "0", while
                                                // {"companionId": 42} yields "42".
                                                val toAdd = if (companionId !is JsonNull) companionId.asString else "0"

                                                // The label joins name and age with a comma, so a
                                                // name "A" and an age of 25 give "A, 25".
                                                FireFragment.Launcher.showMatch(userId, "$name, $age",
                                                    chatId, toAdd, context, photo)

                                            }
                                            "yes" -> {}
                                        }
                                    }
                                    else -> {

                                        if (showSnackbar && anchorView != null) {
                                            val message = context.resources.getString(R.string.txtSuperToLikeResponse)
                                            val snackbar = Snackbar.make(anchorView, message, Snackbar.LENGTH_LONG)
                                            // Animation mode 0 is Snackbar.ANIMATION_MODE_SLIDE.
                                            snackbar.setAnimationMode(0)
                                            snackbar.show()
                                        }
                                    }
                                }

                            }


                        }

                        "error" -> {

                            // On this path error is read as an object whose match_id field holds
                            // the message, unlike the plain string that FireMessageCallback reads.
                            val errorMsg = body["error"].asJsonObject["match_id"].asString

                            when (errorMsg) {

                                "Match already exists" -> {

                                    if (showSnackbar && anchorView != null) {
                                        val message = context.resources.getString(R.string.imgStatusOffline)
                                        val snackbar = Snackbar.make(anchorView, message, Snackbar.LENGTH_LONG)
                                        snackbar.setAnimationMode(0)
                                        snackbar.show()
                                    }
                                }
                            }
                        }
                    }
                } catch (e: NullPointerException) {

                    e.printStackTrace()
                }
                // The return keeps successful HTTP replies out of the error-body logging below.
                return
            }
        }

        try {

            // Reading the error body can throw IOException, which is printed and otherwise
            // ignored.
            response.errorBody()?.let { errorBody ->

                val errorMsg = raw.message + " " + errorBody.string()

                Log.e("TagLog-FireFragment", "postMatchByTwoId: failed: $errorMsg")
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
