package app.model

import java.io.Serializable

/**
 * One profile field as api/auth and api/social_signup list it, and as api/auth/profile/update
 * takes it back with a new value.
 */
data class ProfileField(
    val filled: Boolean?,
    val id: Int?,
    val value: String?,
    val name: String?
) : Serializable
