/*
 * Groups a list of recommended profiles under one profile id.
 */
package profile.model

data class Recs(
    val profileId: String? = null,
    val recProfiles: List<RecProfile>? = null
)
