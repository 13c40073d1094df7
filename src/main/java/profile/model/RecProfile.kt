/*
 * Pairs a profile id with a distance, which is held here as a string.
 */
package profile.model

data class RecProfile(
    val profileId: String? = null,
    val distance: String? = null
)
