/*
 * An OkHttp interceptor that copies each outgoing request, sets fixed device headers and the
 * current bearer token on the copy, and passes the copy on down the chain.
 */
package interceptor

import android.content.Context
import app.ui.UserPrefs
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the headers every ApiService call carries: the accepted type, the device id, the device
 * language (unless the call names its own), the screen density and the stored token.
 */
class HeaderInterceptor(
    private val context: Context,
    private val contentType: String,
    private val deviceId: String,
    private val language: String,
    private val xdpi: String,
    private val ydpi: String
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // header() replaces any value of the same name, so these five always win over the
        // caller's. The token is read from UserPrefs on every request, so a new login applies to
        // the next call without rebuilding the client.
        val builder = request.newBuilder()
            .header("Accept", contentType)
            .header("Device-Id", deviceId)
            .header("Xdpi", xdpi)
            .header("Ydpi", ydpi)
            .header("Authorization", "Bearer ${UserPrefs.getToken(context)}")
        // Only Language is set when absent, so a call sending its own Language value keeps it
        // unchanged.
        if (request.header("Language") == null) {
            builder.header("Language", language)
        }
        return chain.proceed(builder.build())
    }
}
