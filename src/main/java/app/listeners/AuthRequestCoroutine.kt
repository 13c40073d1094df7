/*
 * Sends the email and password to the authenticate endpoint and turns the JSON reply into an
 * AuthData, or into null when no usable answer arrives. It first checks the active network and
 * executes the call only when one of three transport types is present. It then branches on HTTP
 * success and on the body's status field. Each failure path reports the error in a separate IO
 * coroutine and returns null, so callers see only AuthData or null.
 */
package app.listeners

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.util.Log
import app.api2.MainApi
import app.login.photo.reportAuthFailure
import app.login.photo.reportProfileUpdateError
import app.login.photo.reportIoError
import app.login.photo.reportException
import auth.AuthData
import app.model.ProfileField
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.ArrayList

class AuthRequestCoroutine(private val email: String, private val password: String, private val context: Context) {

    suspend fun authenticate(): AuthData? {
        val call = MainApi.Companion.instance.authenticate(email, password, "4.1.0", "application/json")
        // With no active network, or with capabilities lacking transport types 1, 0 and 3,
        // hasNetwork stays false and the method returns null without executing the call.
        val cm = context.getSystemService("connectivity") as ConnectivityManager
        val activeNetwork: Network? = cm.getActiveNetwork()
        var hasNetwork: Boolean = false

        if (activeNetwork != null) {
            val networkCapabilities: NetworkCapabilities? = cm.getNetworkCapabilities(activeNetwork)
            if (networkCapabilities != null && (networkCapabilities.hasTransport(1) ||
                networkCapabilities.hasTransport(0) ||
                networkCapabilities.hasTransport(3))
            ) {
                hasNetwork = true
            }
        }
        if (hasNetwork) {
            val response = try {
                // execute blocks the calling thread, and the function does not change dispatcher
                // itself.
                call.execute()
            } catch (exception: Exception) {
                CoroutineScope(Dispatchers.IO).launch { exception.reportAuthFailure(context) }
                return null
            }

            if (response.isSuccessful) {
                val body: JsonObject? = response.body()
                if (body != null) {
                    try {

                        // A missing status, response, access_token or profileFields makes get
                        // return null and the cast throw; the catch below turns that into a
                        // reported null result.
                        val status: String = body.get("status").asString

                        // An error status yields AuthData with a false first flag and the server
                        // message, skipping the profile fields.
                        if (status == "error") {
                            val message: String? = body.get("message")?.asString
                            val message2: String? = body.get("access_token")?.asString
                            return AuthData(false, null, null, message, null, message2)
                        }

                        val response: JsonObject = body.get("response").asJsonObject
                        val serverHash: Boolean? = response.get("login")?.asBoolean
                        val user: JsonObject? = response.get("user")?.asJsonObject
                        val userId: String? = user?.get("id")?.asString
                        val accessToken: String = response.get("access_token").asString
                        val profileFields: JsonArray = response.get("profileFields").asJsonArray
                        val list = ArrayList<ProfileField>()

                        for (jsonElement in profileFields) {
                            val obj: JsonObject? = jsonElement?.asJsonObject
                            val fieldId: Int? = obj?.get("id")?.asInt
                            val fieldName: String? = obj?.get("name")?.asString
                            var fieldValue: String? = null
                            val valueElement = obj?.get("value")
                            // A JSON null value becomes a null fieldValue instead of throwing, so
                            // {"id":3,"name":"city","value":null,"filled":false} gives
                            // ProfileField(false, 3, null, "city").
                            if (valueElement != null && valueElement !is JsonNull) {
                                fieldValue = valueElement.asString
                            }
                            val flagFilled: Boolean? = obj?.get("filled")?.asBoolean
                            list.add(ProfileField(flagFilled, fieldId, fieldValue, fieldName))
                        }

                        return AuthData(true, userId, serverHash, null, list, accessToken)

                    } catch (exception: Exception) {
                        CoroutineScope(Dispatchers.IO).launch { exception.reportException(context) }
                        exception.printStackTrace()
                        return null
                    }
                }
            }

            // Reached for non-success responses and for a success with an empty body; the latter
            // has no error body, so it returns null without logging.
            try {
                val errorBody = response.errorBody()
                if (errorBody != null) {
                    Log.e("TagLog-PostAuthApi", "auth: failed: " + response.code() + " " + errorBody.string())
                    CoroutineScope(Dispatchers.IO).launch { response.reportProfileUpdateError(context) }
                }
            } catch (excp: IOException) {
                CoroutineScope(Dispatchers.IO).launch { excp.reportIoError(context) }
                excp.printStackTrace()
            }
        }
        return null
    }
}
