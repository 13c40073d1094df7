/*
 * Copies an image file into a cache subfolder and compresses the copy, turning any read, write or
 * runtime failure into null.
 */
package files

import android.content.Context
import android.graphics.Bitmap
import app.photo.compress.ImageCompressor
import java.io.File
import java.io.IOException

object FileStore {
    /**
     * Copies the photo into the app's cache and compresses the copy to JPEG; null when it cannot
     * be read or written.
     */
    @JvmStatic
    fun storePhotoFile(context: Context, file: File): File? = try {
        val stored = File(context.cacheDir, "compressor" + PathUtils.separator + file.name)
        // copyTo creates the folder if needed and, with overwrite true, replaces an earlier copy
        // of the same name.
        file.copyTo(stored, true)
        ImageCompressor(Bitmap.CompressFormat.JPEG).compressImage(stored)
    } catch (e: IOException) {
        e.printStackTrace()
        null
    } catch (e: RuntimeException) {
        e.printStackTrace()
        null
    }
}
