/*
 * Describes a priced service with a type, language, description and availability flags. Every
 * field is nullable.
 */
package profile.model

data class Service(
    val id: Int? = null,
    val typeId: Int? = null,
    val name: String? = null,
    val price: Int? = null,
    val language: String? = null,
    val description: String? = null,
    val isAvailable: Boolean? = null,
    val targeted: Boolean? = null,
) {
    /**
     * Keeps the same field order and format that the generated data class toString produces.
     */
    override fun toString(): String {
        return "Service(id=$id, typeId=$typeId, name=$name, price=$price, language=$language, description=$description, isAvailable=$isAvailable, targeted=$targeted)"
    }
}
