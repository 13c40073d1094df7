package app.login.photo

import app.api.BackendErrorApi
import app.lang.stackTraceToString as format
import com.evvirio.vikiroom.login.Auth
import java.io.IOException

/**
 * Reports an IOException under code "7", formatted through format().
 */
internal suspend fun IOException.reportIoError(context: Auth) {
    BackendErrorApi.reportCrash(
        errorId = "7",
        message = this.format(),
        context = context
    )
}
