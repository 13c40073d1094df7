/*
 * Holds one premium package row: id, display text, icon, duration in months and coin price.
 */
package app.buy.packages

data class PackageModel  (
    val position: Int,
    val packageId: Int,
    val name: String,
    val desc: String,
    val icon: String,
    val month: Int,
    val price: Int,

    )
