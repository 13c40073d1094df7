/*
 * Wraps the code in a Locale; a null code throws NullPointerException.
 */
package localization

import java.util.Locale

/** The locale of a stored language code such as "en". */
object LocaleParser {

    @JvmStatic
    fun parse(language: String?): Locale = Locale(language!!)
}
