/*
 * Profile summary with location, age, premium value and distance. Every field is nullable and
 * defaults to null, so a no-argument instance is possible.
 */
package profile.model

data class PersonScore(
    val profileId: String? = null,
    val name: String? = null,
    val surname: String? = null,
    val country: String? = null,
    val city: String? = null,
    val photo: String? = null,
    val age: Int? = null,
    val longitude: Number? = null,
    val latitude: Number? = null,
    val premium: String? = null,
    val distance: Double? = null
)
