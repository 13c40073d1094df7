/*
 * Holds an installation id and its auth token; either may be null.
 */
package app.firebase

data class InstallationId(
    val fid: String?,
    val authToken: String?
) {
    override fun toString(): String = "FirebaseInstallationId(fid=$fid, authToken=$authToken)"
}
