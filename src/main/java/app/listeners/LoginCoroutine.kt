package app.listeners

import com.evvirio.vikiroom.login.Login
import androidx.credentials.exceptions.GetCredentialException as MessageTypeException
import androidx.credentials.GetCredentialRequest as LoginRequest
import credentials.RequestSender

/**
 * Errors of type MessageTypeException are only printed, so onCredentialResponse is skipped and no
 * message is shown.
 */
suspend fun Login.LoginCoroutine(user: LoginRequest) {
    try {
        val requestLogin = RequestSender().send(this.loginActivity, user)

        Login.onCredentialResponse(this, requestLogin)


    } catch (e: MessageTypeException) {
        e.printStackTrace()
    }
}
