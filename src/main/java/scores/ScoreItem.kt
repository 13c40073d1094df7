/*
 * Immutable ranking row; userId, name, photo and subtitle are read-only aliases of id, title,
 * photoUrl and city.
 */
package scores

/**
 * One row of a profile ranking: the profile's id, its name line, its place, photo, location,
 * premium flag and distance.
 */
data class ScoreItem(
    val id: String,
    val title: String,
    val number: Int,
    val photoUrl: String?,
    val city: String?,
    val premium: String?,
    val distanceKm: String?
) {
    val userId get() = id
    val name get() = title
    val photo get() = photoUrl
    val subtitle get() = city
}
