package model

/**
 * One profile field as the server lists it in `profileFields` (auth and social_signup answers);
 * api/auth/profile/update takes a JSON array of these, each with its new value.
 */
data class ProfileUpdate(
    val filled: Boolean?,
    val id: Int?,
    val value: String?,
    val name: String?
)
