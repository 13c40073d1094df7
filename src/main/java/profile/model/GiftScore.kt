/*
 * Holds a profile's id, name, surname and photo, each nullable and defaulting to null.
 */
package profile.model

data class GiftScore(
    val profileId: String? = null,
    val name: String? = null,
    val surname: String? = null,
    val photo: String? = null
)
