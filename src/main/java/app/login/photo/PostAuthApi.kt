/*
 * Uploads a profile photo and sends profile field updates to the backend through blocking Retrofit
 * calls. Each method is made only when the active network has Wi-Fi, cellular or Ethernet
 * transport. Both methods build a bearer header from the stored token, create the call, check
 * connectivity, and then execute the call synchronously on the calling thread, so they must be
 * called off the main thread. Failures are logged and sent to the crash endpoint from
 * fire-and-forget IO coroutines that are never awaited. Photo upload failures use error id "9",
 * profile update failures use "8", and unexpected exceptions use "100".
 */
package app.login.photo

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.util.Log
import app.api.BackendErrorApi
import app.api2.MainApi
import androidx.appcompat.app.AppCompatActivity
import app.lang.stackTraceToString as format
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import com.google.gson.JsonObject
import app.model.PhotoUploadResult
import app.ui.AlertToasts.ToastMaker as AlertToasts
import app.ui.UserPrefs as PrefsStore
import com.evvirio.vikiroom.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import app.model.ProfileField

object PostAuthApi {

    private const val TAG = "TagLog-PostAuthApi"

    /**
     * Returns a result with the photo URL and hash when the server answers with status "ok".
     * Returns a failure result carrying the HTTP code when the response is unsuccessful, has no
     * body, or its error body cannot be read. Returns null when there is no file, no usable
     * network, a timeout, a non-"ok" status, a malformed body or any other exception.
     */
    fun postPhoto(imageUri: Uri?, context: AppCompatActivity): PhotoUploadResult? {
        val AUTH = "Bearer " + PrefsStore.getToken(context)

        val file = if (imageUri != null && imageUri.path != null) File(imageUri.path)
        else null

        if (file != null) {

            val mediaType = "image/*".toMediaTypeOrNull()
            val requestFile = file.asRequestBody(mediaType)
            // The file name is used as both the form field name and the upload file name, so a.jpg
            // is sent in a field named a.jpg.
            val filePart = MultipartBody.Part.createFormData(file.name, file.name, requestFile)
            // Building the call sends nothing; the request only goes out at execute() below, after
            // the network check passes.
            val call = MainApi.instance.uploadMainPhoto(
                photo = filePart,
                version = "4.1.0",
                accept = "application/json",
                authorization = AUTH)

            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // With no active network, the call is never executed and control falls through to
            // return null.
            val networkInfo = connectivityManager.activeNetwork
            if (networkInfo != null) {

                val networkCapabilities = connectivityManager.getNetworkCapabilities(networkInfo)

                // Only call the API when a usable network transport is available
                if (networkCapabilities != null &&
                    (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                            )) {

                    try {
                        // execute() blocks until the response arrives. A timeout is reported with
                        // id 9 and returns null; any other exception it throws is caught by the
                        // outer handler.
                        val response = try {
                            call.execute()
                        } catch (e: SocketTimeoutException) {
                            // The report runs in a new IO coroutine that is not awaited, so null
                            // is returned before the report finishes.
                            CoroutineScope(Dispatchers.IO).launch {
                                BackendErrorApi.reportCrash("9", "socketTimeout: ${e.stackTrace}", context)
                            }
                            return null
                        }

                        try {
                            // A 2xx response with a null body skips this block and falls through
                            // to the failure result; for example, status 200 with no body gives
                            // success = false and statusCode = 200.
                            if (response.isSuccessful) {
                                val responseBody = response.body()

                                responseBody?.let {
                                    Log.d(TAG, it.toString())

                                    try {

                                        // If the body is not a JsonObject, or lacks "status",
                                        // "response", "hash_photo" or "photo", this line throws
                                        // and the catch below handles it.
                                        if ((it as JsonObject).get("status").asString == "ok") {
                                            val jsonResponse = (it as JsonObject).get("response").asJsonObject
                                            val hashphoto = jsonResponse.get("hash_photo").asString
                                            val photo = jsonResponse.get("photo").asString

                                            return PhotoUploadResult(
                                                success = true,
                                                statusCode = response.code(),
                                                photoURL = photo,
                                                hashphoto = hashphoto,
                                            )
                                        }
                                        // A parsed body whose status is anything other than "ok"
                                        // yields null, not a failure result.
                                        return null
                                    } catch (e: Exception) {

                                        e.printStackTrace()
                                        CoroutineScope(Dispatchers.IO).launch {
                                            BackendErrorApi.reportCrash("9", "exception: ${e.stackTrace}", context)
                                        }
                                        // Only this parse-failure path shows the upload-failed
                                        // toast to the user.
                                        AlertToasts.showToastWithVibration(context, R.string.upload_image_failed)
                                        return null
                                    }
                                }
                            }

                            // Reached for non-2xx responses and for 2xx responses without a body.
                            // An error body, if present, is logged and reported with id 9.
                            response.errorBody()?.let {
                                Log.e(TAG, "putPhotoById: failed: ${response.code()} ${it.string()}")
                                CoroutineScope(Dispatchers.IO).launch {
                                    BackendErrorApi.reportCrash("9", "errorBody: ${it.string()}", context)
                                }
                            }

                            return PhotoUploadResult(
                                success = false,
                                statusCode = response.code(),
                            )
                        } catch (e: IOException) {
                            e.printStackTrace()
                            CoroutineScope(Dispatchers.IO).launch {
                                BackendErrorApi.reportCrash("9", "IO exception: ${e.stackTrace}", context)
                            }

                            return PhotoUploadResult(
                                success = false,
                                statusCode = response.code(),
                            )
                        }
                    } catch (e: Exception) {
                        // Catches anything not handled above, such as a non-timeout IOException
                        // from execute(). It is reported with id 100, and the method then returns
                        // null at the end.
                        CoroutineScope(Dispatchers.IO).launch {
                            BackendErrorApi.reportCrash("100", "postPhotoMulti: ${e.stackTrace}", context)
                        }
                        e.printStackTrace()
                    }
                }
            }
        }
        return null
    }

    /**
     * Sends the given profile field updates. Returns true only when the call succeeds with a body
     * whose status is "ok"; every other outcome, including no usable network, returns false.
     */
    fun updateRegProfile(list: ArrayList<ProfileField>, context: Context): Boolean {
        val AUTH = "Bearer " + PrefsStore.getToken(context)

        val call = MainApi.instance.updateProfile(
            updates = list,
            version = "4.1.0",
            accept = "application/json",
            authorization = AUTH)

        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetwork

        if (networkInfo != null) {

            val networkCapabilities = connectivityManager.getNetworkCapabilities(networkInfo)

            // Only call the API when a usable network transport is available
            if (networkCapabilities != null &&
                (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        )) {

                // Any exception from the blocking execute(), timeouts included, is reported with
                // id 100 and returns false.
                val response = try {
                    call.execute()
                } catch (e: Exception) {
                    CoroutineScope(Dispatchers.IO).launch {
                        BackendErrorApi.reportCrash("100", "updateRegProfile: ${e.stackTrace}", context)
                    }
                    return false
                }

                if (response.isSuccessful) {
                    val responseBody = response.body()

                    // A 2xx response with a null body skips this block; since it has no error body
                    // either, it ends at the final return false.
                    responseBody?.let {
                        Log.d(TAG, (it as JsonObject).toString())

                        try {

                            // A body that is not a JsonObject, or that lacks "status", throws here
                            // and is reported with id 8.
                            if ((it as JsonObject).get("status").asString == "ok") {
                                return true
                            }
                            return false
                        } catch (e: Exception) {

                            CoroutineScope(Dispatchers.IO).launch {
                                BackendErrorApi.reportCrash("8", e.format(), context)
                            }
                            e.printStackTrace()
                            return false
                        }
                    }
                }

                try {

                    // Runs for non-2xx responses. When an error body exists, it is logged,
                    // reported with id 8, and false is returned immediately.
                    response.errorBody()?.let {
                        Log.e(TAG, "updateRegProfile: failed: ${response.code()} ${it.string()}")
                        CoroutineScope(Dispatchers.IO).launch {
                            BackendErrorApi.reportCrash("8", response.errorBody()!!.string(), context)
                        }
                        return false
                    }
                } catch (e: IOException) {

                    // If reading the error body fails, the exception is reported and control falls
                    // through to return false.
                    CoroutineScope(Dispatchers.IO).launch {
                        BackendErrorApi.reportCrash("8", e.format(), context)
                    }
                    e.printStackTrace()
                }
            }
        }

        // Reached when there is no active or usable network, or when a response has neither an
        // "ok" body nor an error body.
        return false
    }

}
