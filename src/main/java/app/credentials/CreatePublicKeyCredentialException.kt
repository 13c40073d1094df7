/*
 * Typed exception whose type string joins a fixed credential-creation prefix with the given
 * holder's typeSuffix.
 */
package app.credentials

import app.error.TypedException
import app.errortypes.ContextHolder

class CreatePublicKeyCredentialException @JvmOverloads constructor(
    type: ContextHolder,
    message: String? = null
) :
    TypedException(
        type = "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/${type.typeSuffix}",
        errorMessage = message
    ) {
    init {
        // Runs after the superclass constructor, so it checks the stored type.
        require(this.type.isNotEmpty()) { "type must not be empty" }
    }
}
