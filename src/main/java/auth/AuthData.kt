/*
 * Serializable, so the whole object can travel as an Intent extra. The five properties below are
 * read-only aliases: token for accessToken, verified for login, and settings, profileFields and
 * formFields all for fields.
 */
package auth

import app.model.ProfileField
import java.io.Serializable

/**
 * The answer of api/auth and api/social_signup: whether it succeeded, the user's id, whether the
 * account is verified, the server's message, the profile fields and the access token. The
 * registration screens hand it on to each other as the "classAuth" extra.
 */
data class AuthData(
    val success: Boolean,
    val id: String?,
    val login: Boolean?,
    val message: String?,
    val fields: List<ProfileField>?,
    val accessToken: String?
) : Serializable {
    val token get() = accessToken
    val verified get() = login
    val settings get() = fields
    val profileFields get() = fields
    val formFields get() = fields
}
