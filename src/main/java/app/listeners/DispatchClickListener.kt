/*
 * One listener class for two uses, chosen by kind; any other kind does nothing. target is cast at
 * click time to the type its kind expects, so a mismatch throws ClassCastException then.
 */
package app.listeners

import android.view.View
import androidx.credentials.GetCredentialRequest
import app.cards.PhotoAdapter
import com.evvirio.vikiroom.login.Login
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Kind 0 expects a Login and the server client id: it asks Credential Manager for a Google ID
 * token of any account on the device and hands the answer to Login. Kind 1 is a card's like button
 * (target the PhotoAdapter): a short pop of the button, whose start flings the top card right.
 */
class DispatchClickListener(private val kind: Int, private val value: Any?, private val target: Any) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val login = target as Login
                // value.toString() becomes the server client id; a null value would become the
                // text "null".
                val googleIdOption = GetGoogleIdOption.Builder()
                    .setFilterByAuthorizedAccounts(false)
                    .setServerClientId(value.toString())
                    .build()
                val request = GetCredentialRequest.Builder().addCredentialOption(googleIdOption).build()
                CoroutineScope(Dispatchers.Main).launch { login.LoginCoroutine(request) }
            }
            // The pop grows the button to 110% over 120 ms; the end action snaps the scale back to
            // 1 instead of animating down.
            1 -> v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(120L)
                .setListener(PhotoAdapter.StartAnimatorListener(target as PhotoAdapter))
                .withEndAction { v.scaleX = 1f; v.scaleY = 1f }
        }
    }
}
