package profile.model

/**
 * The top profiles, in ranked order.
 */
data class ProfileList(
    val persons: List<PersonScore>
)
