package credentials

import android.os.Bundle

/**
 * A credential option built from a raw [Bundle] and a type string.
 *
 * @param data the framework form of this option.
 * @param type the type of credential requested. Throws [IllegalArgumentException] if empty.
 */
open class TypedOptionRequest(data: Bundle, type: String) : TypedOption(data, type) {
    /**
     * This runs after the TypedOption constructor, so the superclass has already received the type
     * when this check happens.
     */
    init {
        require(type.isNotEmpty()) {
            "type should not be empty"
        }
    }
}
