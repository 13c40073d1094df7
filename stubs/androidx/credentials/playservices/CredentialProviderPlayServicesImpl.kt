// Stand-in for the Google account service behind Credential Manager (the Play services provider
// of androidx.credentials:credentials-play-services-auth, whose Google accounts live in Google
// Play services, which this host does not have). androidx.credentials finds this class through the
// manifest's CredentialProviderMetadataHolder entry, as it finds the real provider. A request for
// a Google ID token is answered with the local account given by system properties:
//   vikiroom.google.email       the account (unset: no Google account, NoCredentialException)
//   vikiroom.google.name        its display name (default: the part of the email before '@')
//   vikiroom.google.familyName  its family name (default: none)
//   vikiroom.google.idToken     its ID token (default: an unsigned token made on the device from
//                               the account and the request's server client id)
// Any other request finds no credential. Saving credentials is not supported; clearing succeeds.
package androidx.credentials.playservices

import android.content.Context
import android.os.CancellationSignal
import android.util.Base64
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.security.MessageDigest
import java.util.concurrent.Executor
import org.json.JSONObject

class CredentialProviderPlayServicesImpl(@Suppress("UNUSED_PARAMETER") context: Context) : CredentialProvider {

    override fun isAvailableOnDevice(): Boolean = true

    override fun onGetCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>
    ) {
        val option = request.credentialOptions.firstOrNull {
            it.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
        }
        val email = System.getProperty("vikiroom.google.email", "").trim()
        if (option == null || email.isEmpty()) {
            executor.execute { callback.onError(NoCredentialException("No Google account on this device")) }
            return
        }
        if (cancellationSignal?.isCanceled == true) return
        val name = System.getProperty("vikiroom.google.name") ?: email.substringBefore('@')
        val familyName = System.getProperty("vikiroom.google.familyName")
        val audience = (option as? GetGoogleIdOption)?.serverClientId
            ?: (option as? GetSignInWithGoogleOption)?.serverClientId ?: ""
        val idToken = System.getProperty("vikiroom.google.idToken") ?: makeIdToken(email, name, familyName, audience)
        val credential = GoogleIdTokenCredential.Builder()
            .setId(email)
            .setIdToken(idToken)
            .setDisplayName(name)
            .setFamilyName(familyName)
            .build()
        executor.execute { callback.onResult(GetCredentialResponse(credential)) }
    }

    override fun onCreateCredential(
        context: Context,
        request: CreateCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>
    ) {
        executor.execute { callback.onError(CreateCredentialUnsupportedException("Saving credentials is not supported here")) }
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>
    ) {
        executor.execute { callback.onResult(null) }
    }

    /** An unsigned JWT for the account: subject is a stable number derived from the email. */
    private fun makeIdToken(email: String, name: String, familyName: String?, audience: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(email.lowercase().toByteArray())
        val subject = java.math.BigInteger(1, digest).toString().take(21)
        val now = System.currentTimeMillis() / 1000
        val claims = JSONObject()
            .put("iss", "https://accounts.google.com")
            .put("aud", audience)
            .put("sub", subject)
            .put("email", email)
            .put("email_verified", true)
            .put("name", name)
            .put("iat", now)
            .put("exp", now + 3600)
        if (familyName != null) claims.put("family_name", familyName)
        val flags = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        val header = Base64.encodeToString("""{"alg":"none","typ":"JWT"}""".toByteArray(), flags)
        return header + "." + Base64.encodeToString(claims.toString().toByteArray(), flags) + "."
    }
}
