/*
 * Handles the server's reply to a social-login registration call made with Retrofit, and moves the
 * Login screen to its next step. A successful reply's JSON "response.login" value chooses the
 * path. "false" opens RegisterBase with a new AuthData, and "true" stores the token and loads the
 * existing profile. A status "error" goes to message handling, and HTTP failures only hide
 * progress. Every path that reaches an ending step hides the progress indicator. On error
 * branches, it sends a crash report with code "6" on an IO coroutine.
 */
package app.listeners

import android.content.Context
import android.content.Intent
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AlignmentSpan
import android.util.Log
import android.widget.Toast
import app.api.BackendErrorApi
import com.google.gson.JsonObject
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.login.Login
import com.evvirio.vikiroom.login.RegisterBase
import app.encoding.CoroutineLauncher
import app.lang.ExceptionFormatter
import java.io.IOException
import java.security.NoSuchAlgorithmException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import auth.AuthData
import app.model.ProfileField
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import security.PasswordHasher
import app.ui.AlertToasts
import app.ui.UserPrefs as PrefsStore
import app.ui.SheetDialogs
import app.ui.UserProfile

/**
 * The constructor's first name, last name and email come from the social account. They are passed
 * on to RegisterBase or to profile loading, since the server reply is not read for them.
 */
class SocialRegisterCallback(
    private val login: Login,
    private val firstName: String,
    private val lastName: String,
    private val email: String
) : Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        // Gson lookups return platform types, so a missing key makes the chained asString or
        // asJsonObject calls throw NullPointerException. That exception and IOException fall into
        // the same handler below: toast, hide progress, report.
        try {
            if (!response.isSuccessful) {
                handleApiError(response)
                return
            }
            // A successful response with an empty body is treated like an HTTP error: logged and
            // progress hidden, with no toast.
            val body = response.body() ?: run {
                handleApiError(response)
                return
            }

            // The log gets a stripped copy, so the tokens that the later steps read from body stay
            // in place.
            Log.d("TagLog-LoginActivity", withoutTokens(body).toString())
            
            if (body["status"].asString == "error") {
                handleMessageError(response, body)
                return
            }

            val responseObj = body["response"].asJsonObject
            val login = responseObj["login"].asString
            
            when (login) {
                "false" -> handleNewUserRegistration(responseObj)
                "true" -> handleExistingUserLogin(body, responseObj)
                else -> {
                    // The property login is shadowed here by the local string login, so the outer
                    // instance is named explicitly.
                    val context = Login.contextOf(this@SocialRegisterCallback.login)
                    AlertToasts.ToastMaker.showToastWithVibration(context, R.string.something_went_wrong)
                    Login.hideProgress(this@SocialRegisterCallback.login)
                    CoroutineLauncher.launch(CoroutineScope(Dispatchers.IO)) {
                        BackendErrorApi.reportCrash("6", "login is not true (or something else)", this@SocialRegisterCallback.login.activityContext)
                    }
                }
            }
        } catch (e: NullPointerException) {
            Log.e("TagLog-LoginActivity", "socialProfileRegister: failed${ExceptionFormatter.format(e)}")
            val context = Login.contextOf(login)
            AlertToasts.ToastMaker.showToastWithVibration(context, R.string.something_went_wrong)
            Login.hideProgress(login)
            
            CoroutineLauncher.launch(CoroutineScope(Dispatchers.IO)) {
                BackendErrorApi.reportCrash("6", ExceptionFormatter.format(e), login.activityContext)
            }
        } catch (e: IOException) {
            Log.e("TagLog-LoginActivity", "socialProfileRegister: failed${ExceptionFormatter.format(e)}")
            val context = Login.contextOf(login)
            AlertToasts.ToastMaker.showToastWithVibration(context, R.string.something_went_wrong)
            Login.hideProgress(login)
            
            CoroutineLauncher.launch(CoroutineScope(Dispatchers.IO)) {
                BackendErrorApi.reportCrash("6", ExceptionFormatter.format(e), login.activityContext)
            }
        }
    }

    // Copy of the response body without its access tokens, for logging
    private fun withoutTokens(body: JsonObject): JsonObject {
        // The copy is deep so that removing keys leaves the original body untouched. Both the
        // top-level token and the one nested in "response" are dropped. A non-object "response" is
        // left as it is.
        val copy = body.deepCopy()
        copy.remove("access_token")
        copy["response"]?.takeIf { it.isJsonObject }?.asJsonObject?.remove("access_token")
        return copy
    }

    private fun handleNewUserRegistration(responseObj: JsonObject) {
        // New-user path: the reply must carry profile_id, access_token and a profileFields array,
        // or the NullPointerException handler in onResponse runs.
        val profileId = responseObj["profile_id"].asString
        val accessToken = responseObj["access_token"].asString
        
        val profileFieldsJson = responseObj["profileFields"].asJsonArray
        val profileFields = mutableListOf<ProfileField>().apply {
            // Each array entry becomes a ProfileField. A missing key gives a null field, and a
            // JSON null "value" is mapped to a Kotlin null before asString, which would otherwise
            // fail on it.
            for (fieldJson in profileFieldsJson) {
                val fieldObj = fieldJson?.asJsonObject
                val fieldId = fieldObj?.get("id")?.asInt
                val fieldName = fieldObj?.get("name")?.asString
                val fieldValue = fieldObj?.get("value")?.takeIf { !it.isJsonNull }?.asString
                val filled = fieldObj?.get("filled")?.asBoolean
                add(
                    ProfileField(
                        filled,
                        fieldId,
                        fieldValue,
                        fieldName
                    )
                )
            }
        }

        val auth = AuthData(true, profileId, false, null, profileFields, accessToken)
        auth.profileFields?.forEach { field ->
            if (field.name == "country") {
                // A country value that is null or "" writes defaultLocation true, and any other
                // value writes false. The same rule is repeated in handleExistingUserLogin.
                val empty = field.value == null || field.value.isEmpty()
                Login.contextOf(login).getSharedPreferences("Edit", Context.MODE_PRIVATE).edit().putBoolean("defaultLocation", empty).apply()
            }
            if (field.name == "photo") {
                // A null or empty photo value or the default path counts as no photo, so
                // "defaultPhoto" is written true; any other value writes false.
                val hasPhoto = field.value != null && field.value.isNotEmpty() && field.value != "default_photo/default_profile_photo.jpg"
                Login.contextOf(login).getSharedPreferences("Edit", Context.MODE_PRIVATE).edit().putBoolean("defaultPhoto", !hasPhoto).apply()
            }
        }
        
        val intent = Intent(login, RegisterBase::class.java).apply {
            putExtra("userName", firstName)
            putExtra("userSecondName", lastName)
        }
        
        val data = ArrayList<Any>()
        val classUser = UserProfile(email, profileId)
        
        // Token and id are saved to preferences before RegisterBase starts, so they are already
        // stored when it runs.
        PrefsStore.setToken(Login.contextOf(login), accessToken!!)
        PrefsStore.setId(Login.contextOf(login), auth.id ?: "")
        
        try {
            // A random password is generated and only its hash is put in the intent. If the hash
            // algorithm is missing, the intent simply has no "password" extra and the activity
            // still starts.
            val password = Login.generateRandomString()
            intent.putExtra("password", PasswordHasher.hash(password))
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        
        intent.putExtra("classUser", classUser)
        intent.putExtra("classAuth", auth)
        
        login.startActivity(intent)
        Login.hideProgress(login)
    }

    private fun handleExistingUserLogin(body: JsonObject, responseObj: JsonObject) {
        // This reads the same object as responseObj, under response.user.id. The existing-user
        // reply must include a user object, unlike the new-user reply.
        val userId = body["response"].asJsonObject["user"].asJsonObject["id"].asString
        val accessToken = responseObj["access_token"].asString
        
        val profileFieldsJson = responseObj["profileFields"].asJsonArray
        val profileFields = mutableListOf<ProfileField>().apply {
            for (fieldJson in profileFieldsJson) {
                val fieldObj = fieldJson?.asJsonObject
                val fieldId = fieldObj?.get("id")?.asInt
                val fieldName = fieldObj?.get("name")?.asString
                val fieldValue = fieldObj?.get("value")?.takeIf { !it.isJsonNull }?.asString
                val filled = fieldObj?.get("filled")?.asBoolean
                add(
                    ProfileField(
                        filled,
                        fieldId,
                        fieldValue,
                        fieldName
                    )
                )
            }
        }

        // The preference rules match the new-user path, so both login routes leave defaultLocation
        // and defaultPhoto set the same way.
        profileFields.forEach { field ->
            if (field.name == "country") {
                val empty = field.value == null || field.value.isEmpty()
                Login.contextOf(login).getSharedPreferences("Edit", Context.MODE_PRIVATE).edit().putBoolean("defaultLocation", empty).apply()
            }
            if (field.name == "photo") {
                val hasPhoto = field.value != null && field.value.isNotEmpty() && field.value != "default_photo/default_profile_photo.jpg"
                Login.contextOf(login).getSharedPreferences("Edit", Context.MODE_PRIVATE).edit().putBoolean("defaultPhoto", !hasPhoto).apply()
            }
        }
        
        PrefsStore.setToken(Login.contextOf(login), accessToken!!)
        // The login method is recorded as "Google" only on this path. The new-user path does not
        // write loginWith.
        login.prefSettings.edit().putString("loginWith", "Google").apply()
        // Progress is not hidden here, and the rest of the flow is left to Login.loadProfile.
        Login.loadProfile(login, userId!!, email)
    }

    /**
     * Shared by non-2xx replies and empty bodies. The error body is read once into the log, and
     * the user sees only the progress indicator disappear.
     */
    private fun handleApiError(response: Response<JsonObject>) {
        response.errorBody()?.let { error ->
            Log.e("TagLog-LoginActivity", "getProfile: failed: ${response.code()} ${error.string()}")
        }
        
        Login.hideProgress(login)
    }

    // The server answered with status "error"; its message tells what happened
    private fun handleMessageError(response: Response<JsonObject>, body: JsonObject) {
        try {
            // Messages are matched by exact text, so any change in the server's wording falls
            // through to the generic branch.
            val message = body["message"].asString ?: ""
            when {
                message == "You can still restore your account" -> {
                    // For restore, the token is read from the top level of body, not from
                    // "response". It is stored raw and passed to the restore sheet with the
                    // "Bearer " prefix.
                    val accessToken = body["access_token"].asString
                    PrefsStore.setToken(Login.contextOf(login), accessToken!!)
                    Login.showRestoreAccountSheet(login, "Bearer $accessToken", Login.contextOf(login))
                }
                message == "Your account has been banned" -> {
                    val context = Login.contextOf(login)
                    SheetDialogs.showMessage(context, login.resources.getString(R.string.Banned_user))
                }
                else -> {
                    val text = login.resources.getString(R.string.something_went_wrong)
                    val context = Login.contextOf(login)
                    showCenteredToast(context, text)
                    Log.e("TagLog-LoginActivity", body.toString())
                    CoroutineLauncher.launch(CoroutineScope(Dispatchers.IO)) {
                        // The report carries the HTTP reason phrase from the raw response, not the
                        // JSON message.
                        BackendErrorApi.reportCrash("6", "status error: ${response.raw().message}", login.activityContext)
                    }
                }
            }
        } catch (e: NullPointerException) {
            // A missing message or access_token lands here, and a generic toast is shown instead
            // of a sheet.
            e.printStackTrace()
            val text = login.resources.getString(R.string.something_went_wrong)
            val context = Login.contextOf(login)
            showCenteredToast(context, text)
        }
        
        // This runs after every branch and after the catch, so progress is always hidden once an
        // error reply is handled.
        Login.hideProgress(login)
    }

    // Vibrates briefly and shows a centered toast; nothing happens without a vibrator service
    private fun showCenteredToast(context: Context, text: String) {
        val message = SpannableString(text)
        message.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, text.length - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val vibrator = context.getSystemService(Vibrator::class.java)
        if (vibrator != null) {
            // The one-shot vibration lasts 60 ms at the device's default amplitude.
            vibrator.vibrate(VibrationEffect.createOneShot(60L, VibrationEffect.DEFAULT_AMPLITUDE))
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Network or conversion failure: loading is turned off through setLoading rather than
     * hideProgress, and no toast is shown. The throwable is logged and reported with code "6".
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        Log.e("TagLog-LoginActivity", "socialProfileRegister: failed${ExceptionFormatter.format(t)}")
        login.setLoading(false)
        
        CoroutineLauncher.launch(CoroutineScope(Dispatchers.IO)) {
            BackendErrorApi.reportCrash("6", ExceptionFormatter.format(t), login.activityContext)
        }
    }
}
