/*
 * Handles the server reply to a block-user request sent through Retrofit and turns it into
 * feedback on the Public screen. On a 2xx reply with a body, status "ok" with response "success"
 * shows a centred toast naming the blocked user, vibrates briefly and closes the screen. Any other
 * response value under status "ok" shows a generic error toast. Error HTTP replies are logged with
 * their code and body and end in the error toast, and network failures only print their stack
 * trace.
 */
package app.ui.listeners

import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AlignmentSpan
import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.widget.Toast
import com.google.gson.JsonObject
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.profile.Public
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/**
 * Keeps the screen that is closed on success, a context for resources and system services, and the
 * name placed into the success text.
 */
class BlockUserCallback(
    private val activity: Public,
    private val context: Context,
    private val userName: String
) : Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        val body = response.body()
        // A 2xx reply with an empty body also goes to the else branch, where errorBody is null, so
        // nothing is logged and only the error toast appears.
        if (response.isSuccessful && body != null) {
            Log.d("TagLog-PublicActivity", body.toString())
            try {
                if (body.get("status").asString == "ok") {
                    if (body.get("response").asString == "success") {
                        // The text is success_add_block, a space, the user name, a space and
                        // to_block_list, so the name sits between the two resource strings.
                        val successBlockText =
                            context.resources.getString(R.string.success_add_block) +
                                    " " +
                                    userName +
                                    " " +
                                    context.resources.getString(R.string.to_block_list)

                        val s = SpannableString(successBlockText)
                        // The AlignmentSpan asks the toast to lay the text out centred.
                        s.setSpan(
                            AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                            0,
                            successBlockText.length - 1,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                        )

                        // getSystemService may return null when no vibrator service exists; both
                        // the 60 ms one-shot at default amplitude and the toast sit inside this
                        // check.
                        val vibrator = context.getSystemService(Vibrator::class.java)
                        if (vibrator != null) {
                            val vibrationEffect =
                                VibrationEffect.createOneShot(60, VibrationEffect.DEFAULT_AMPLITUDE)
                            vibrator.vibrate(vibrationEffect)
                            Toast.makeText(context, s, Toast.LENGTH_SHORT).show()
                        }

                        // The screen is closed whether or not a vibrator was found.
                        activity.finish()
                    } else {
                        val errorText = context.resources.getString(R.string.error_occurred)
                        val s = SpannableString(errorText)
                        s.setSpan(
                            AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                            0,
                            errorText.length - 1,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                        )

                        val vibrator = context.getSystemService(Vibrator::class.java)
                        if (vibrator != null) {
                            val vibrationEffect =
                                VibrationEffect.createOneShot(60, VibrationEffect.DEFAULT_AMPLITUDE)
                            vibrator.vibrate(vibrationEffect)
                            Toast.makeText(context, s, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } catch (e: NullPointerException) {
                // Reached when status or response is missing: Gson's get returns null, and reading
                // asString on it throws, so the same error feedback is given and the trace
                // printed.
                val errorText = context.getString(R.string.error_occurred)
                val s = SpannableString(errorText)
                s.setSpan(
                    AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                    0,
                    errorText.length - 1,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )

                val vibrator = context.getSystemService(Vibrator::class.java)
                if (vibrator != null) {
                    val vibrationEffect =
                        VibrationEffect.createOneShot(60, VibrationEffect.DEFAULT_AMPLITUDE)
                    vibrator.vibrate(vibrationEffect)
                    Toast.makeText(context, s, Toast.LENGTH_SHORT).show()
                }

                e.printStackTrace()
            }
        } else {
            try {
                // string() consumes the error body stream and may throw IOException, which is
                // caught so the error toast below still appears.
                response.errorBody()?.let { errorBody ->
                    Log.e(
                        "TagLog-PublicActivity",
                        "postAddBlockUser: failed: ${response.code()} ${errorBody.string()}"
                    )
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            val errorText = activity.resources.getString(R.string.error_occurred)
            val s = SpannableString(errorText)
            s.setSpan(
                AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                0,
                errorText.length - 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            // This toast has no vibration and uses the Public screen's activity property as its
            // context.
            Toast.makeText(activity.activity, s, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Transport errors such as no connection, timeouts or a body Retrofit cannot convert arrive
     * here and give the user no message.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        t.printStackTrace()
    }
}
