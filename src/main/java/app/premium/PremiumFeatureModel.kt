/*
 * One premium feature row: position is its 1-based list order, and id is the server's feature_id.
 */
package app.premium

data class PremiumFeatureModel(
    val position: Int,
    val id: Int,
    val name: String,
    val desc: String,
    val icon: String
)
