/*
 * Builds one profile field update; requiredField is create under another name.
 */
package app.fields

import app.model.ProfileField

object FieldFactory {
    /**
     * The update that sets the profile field called name to value, carrying the field's id from
     * the auth answer; null when that answer has no such field or there is no value.
     */
    @JvmStatic
    fun create(name: String, value: String?, fields: List<ProfileField>?): ProfileField? {
        val field = fields?.firstOrNull { it.name == name } ?: return null
        if (value == null) return null
        // For fields holding ("age", id 7) and value "30", this gives ProfileField(true, 7, "30",
        // "age").
        return ProfileField(true, field.id, value, name)
    }

    @JvmStatic
    fun requiredField(name: String, value: String?, fields: List<ProfileField>?) = create(name, value, fields)
}
