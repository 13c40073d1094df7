/*
 * Mutable holder in which article is a second name for body: reading or writing it uses the same
 * field.
 */
package app.article

/** One article of a category: its id, title and text. */
class Article(@JvmField var id: String = "", @JvmField var title: String = "", @JvmField var body: String = "") {
    var article: String
        get() = body
        set(value) {
            body = value
        }
}
