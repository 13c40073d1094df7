/*
 * Holds one display row of gift scores; profile id and names may be null.
 */
package app.gift

data class GiftScoreUI(
    val profileId: String?,
    val name: String?,
    val surname: String?,
    val place: Int,
    val photo: String,
)
