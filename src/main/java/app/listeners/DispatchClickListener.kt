package app.listeners

import android.view.View
import androidx.credentials.GetCredentialRequest
import com.evvirio.vikiroom.login.Login
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Kind 0 expects a Login and the server client id: it asks Credential Manager for a Google ID
 * token of any account on the device and hands the answer to Login.
 */
class DispatchClickListener(private val kind: Int, private val value: Any?, private val target: Any) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val login = target as Login
                val googleIdOption = GetGoogleIdOption.Builder()
                    .setFilterByAuthorizedAccounts(false)
                    .setServerClientId(value.toString())
                    .build()
                val request = GetCredentialRequest.Builder().addCredentialOption(googleIdOption).build()
                CoroutineScope(Dispatchers.Main).launch { login.LoginCoroutine(request) }
            }
        }
    }
}
