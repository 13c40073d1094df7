/*
 * Holds the resume state for Auth.loginUser. When resumed, it records the result, sets the sign
 * bit of label, and calls loginUser again with this object and null for the other arguments, so
 * the state comes from these fields.
 */
package app.listeners

import android.content.Context
import com.evvirio.vikiroom.login.Auth
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class AuthContinuation(
    private val owner: Auth,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var context: Context? = null
    var result: Any? = null
    var label: Int = 0
    var authState: Auth? = null
    var email: String? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        // Resume Auth.loginUser with this continuation
        return Auth.loginUser(owner, null, null, null, this)
    }
}
