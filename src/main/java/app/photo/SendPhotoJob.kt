/*
 * Uploads a photo for a chat message and shows a toast when the upload does not succeed. On the IO
 * dispatcher, execute stores a copy of the file through FileStore. It then builds a multipart
 * request from that copy plus the user id, chat id, message id and bearer token read from
 * PrefsStore. The request runs only over Wi-Fi, cellular or Ethernet, and every failure path
 * yields false, which leads to the toast.
 */
package app.photo

import com.evvirio.vikiroom.R
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.api2.MainApi
import app.api.ExceptionReplyLambda
import app.api.FailedResponseReplyLambda
import app.ui.AlertToasts.ToastMaker as AlertToasts
import app.ui.UserPrefs as PrefsStore
import files.FileStore
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class SendPhotoJob(
    private val context: Context,
    private val file: File,
    private val chatId: String,
    private val messageId: String,
) {

    /**
     * Must be called from a coroutine; the blocking work runs on Dispatchers.IO, while the toast
     * at the end runs on the caller's dispatcher.
     */
    suspend fun execute() {

        val storedPhotoFile = withContext(Dispatchers.IO) {
            FileStore.storePhotoFile(context, file)
        }

        val isSent = withContext(Dispatchers.IO) {
            // A null stored file ends the attempt as not sent, so the toast still appears.
            if (storedPhotoFile == null) return@withContext false

            // Integer division truncates, so a 1,500-byte file logs 1 and anything under 1,024
            // bytes logs 0.
            val fileSizeInKB = storedPhotoFile.length() / 1024
            Log.d("TagLog-sendPhotoMessageApi", "fileSize (KB): $fileSizeInKB")
            val mediaType = "image/*".toMediaTypeOrNull()
            val requestFile = storedPhotoFile.asRequestBody(mediaType)
            val photoBody = MultipartBody.Part.createFormData(
                storedPhotoFile.name,
                storedPhotoFile.getName(),
                requestFile
            )
            val currentUsernameRB = PrefsStore.getId(context).toRequestBody(MultipartBody.FORM)
            val chatIdRB = chatId.toRequestBody(MultipartBody.FORM)
            val messageIdRB = messageId.toRequestBody(MultipartBody.FORM)
            val token = "Bearer " + PrefsStore.getToken(context)

            // The call is only prepared here; nothing is sent until execute runs below, after the
            // network check.
            val call = MainApi.instance.sendImageMessage(
                photoBody,
                currentUsernameRB,
                chatIdRB,
                messageIdRB,
                "4.1.0",
                "application/json",
                token
            )

            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val currently = connectivityManager.activeNetwork ?: return@withContext false

            val capabilities = connectivityManager.getNetworkCapabilities(currently) ?: return@withContext false
            // An active network without one of these three transports returns false without
            // running the call.
            when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                else -> false
            }.also {
                if (!it) return@withContext false
            }

            // An IOException from the blocking execute is printed and mapped to null, which the
            // elvis turns into a not-sent result.
            val response = try {
                call.execute()
            } catch (e: IOException) {
                e.printStackTrace()
                null
            } ?: return@withContext false
            val publicResponse = response.raw()
            val body = response.body()

            // Success needs both a 2xx raw status and a non-null parsed body, so a successful
            // status with no body still counts as a failure.
            when {
                publicResponse.isSuccessful && body != null -> {
                    Log.d("TagLog-sendPhotoMessageApi", body.toString())
                    true
                }
                else -> {
                    try {
                        val errorBody = response.errorBody()
                        // FailedResponseReplyLambda runs only when an error body exists, and an
                        // IOException from reading it goes to ExceptionReplyLambda instead.
                        if (errorBody != null) {
                            Log.e(
                                "TagLog-sendPhotoMessageApi",
                                "sendPhotoMessage: failed: ${publicResponse.message} ${errorBody.string()}"
                            )
                            FailedResponseReplyLambda(response, context)()
                        }
                    } catch (e: IOException) {
                        ExceptionReplyLambda(e, context)()
                        e.printStackTrace()
                    }
                    false
                }
            }
        }

        // isSent is false on every failure path above, so this toast covers all of them.
        if (!isSent) {
            // string resource shown when the photo could not be sent
            AlertToasts.show(context, R.string.photo_not_sent)
        }
    }

}
