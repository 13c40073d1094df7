/*
 * Abstract exception base whose nullable character-sequence message becomes its string message.
 */
package app.error

abstract class MessageTypeException @JvmOverloads constructor(msg: CharSequence?, type: String)
    : Exception(msg?.toString()) {

    companion object {
        const val NO_CODE = 0
    }
}
