/*
 * Fetches a credential for the given request through CredentialManager, using the Login activity
 * as context, and passes the response to Login.onCredentialResponse; a GetCredentialException only
 * prints its stack trace.
 */
package app.listeners

import com.evvirio.vikiroom.login.Login
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest as LoginRequest
import androidx.credentials.exceptions.GetCredentialException as MessageTypeException

suspend fun Login.LoginCoroutine(user: LoginRequest) {
    try {
        val requestLogin = CredentialManager.create(this).getCredential(this, user)

        Login.onCredentialResponse(this, requestLogin)


    } catch (e: MessageTypeException) {
        e.printStackTrace()
    }
}
