/*
 * Picks a credential provider for a login request and hands the request to it inside a cancellable
 * coroutine, so cancelling the caller also cancels the signal passed to the provider.
 */
package credentials

import android.annotation.SuppressLint
import android.os.Build
import android.os.CancellationSignal
import app.error.GetCredentialException
import com.evvirio.vikiroom.login.Login
import kotlinx.coroutines.suspendCancellableCoroutine

@SuppressLint("ObsoleteSdkInt")
class RequestSender {

    suspend fun getCredential(
        login: Login,
        request: LoginRequest
    ): Any? = suspendCancellableCoroutine { continuation ->

        val cancelSignal = CancellationSignal()
        continuation.invokeOnCancellation(CancelSignalAction(cancelSignal))
        val callback = ResultCallbackAdapter<GetCredentialResponse, GetCredentialException>(continuation)
        val responseCallback = ResponseCallback()

        val providerFinder = ProviderFinder(login)

        // Restore-credential, password and public-key options always go through resolveProvider;
        // other requests on SDK 34 and up prefer the framework provider when isAvailableOnDevice
        // holds, while SDK 33 still uses resolveProvider.
        val specificProvider = if (request.options.any { it.type == "androidx.credentials.TYPE_RESTORE_CREDENTIAL" }) {
            providerFinder.resolveProvider()
        } else if (request.options.any { it is PasswordOption || it is PublicKeyOption }) {
            providerFinder.resolveProvider()
        } else when (Build.VERSION.SDK_INT) {
            in Int.MIN_VALUE..33 -> {
                providerFinder.resolveProvider()
            }
            in 34..Int.MAX_VALUE -> {
                val frameworkProvider = providerFinder.context.let(::FrameworkCredentialProvider)
                    .takeIf(FrameworkCredentialProvider::isAvailableOnDevice)
                frameworkProvider ?: providerFinder.resolveProvider()
            }
            else -> null
        }

        // With no provider, the error goes to the callback and no provider is called.
        if (specificProvider == null) {
            callback.onError(GetCredentialException(
                "getCredentialAsync no provider dependencies found - " +
                    "please ensure the desired provider dependencies are added"))
            return@suspendCancellableCoroutine
        }

        // The result comes back through the callback, which was built on the continuation, rather
        // than being returned from this block.
        specificProvider.onGetCredential(login, request, cancelSignal, responseCallback, callback)
    }
}
