/*
 * Implementers receive the photo as a java.io.File in both calls and return the compressed result
 * as a File.
 */
package app.photo.compress

import java.io.File

/** One compression step for a photo file; isCompressed tells whether it has run. */
interface ErrorReporter {
    fun compressImage(imageFile: File): File

    fun isCompressed(imageFile: File): Boolean
}
