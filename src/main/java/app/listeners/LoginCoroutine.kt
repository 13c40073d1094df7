package app.listeners

import com.evvirio.vikiroom.login.Login
import app.error.MessageTypeException
import credentials.LoginRequest
import credentials.RequestSender

/**
 * Errors of type MessageTypeException are only printed, so onCredentialResponse is skipped and no
 * message is shown.
 */
suspend fun Login.LoginCoroutine(user: LoginRequest) {
    try {
        val requestLogin = RequestSender().send(this.loginActivity, user)

        this.onCredentialResponse(requestLogin)


    } catch (e: MessageTypeException) {
        e.printStackTrace()
    }
}
