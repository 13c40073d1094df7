package app.login.photo

import app.api.BackendErrorApi
import com.evvirio.vikiroom.login.Auth

/**
 * Sends crash code "100" with the stack trace array interpolated into the message.
 */
internal suspend fun Exception.reportAuthFailure(context: Auth) {
    BackendErrorApi.reportCrash(
        errorId = "100",
        message = "Auth: ${this.stackTrace}",
        context = context
    )
}
