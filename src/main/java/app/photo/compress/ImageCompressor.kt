/*
 * Shrinks a photo file, applies its EXIF rotation and re-encodes it in targetFormat at quality 80,
 * replacing the input file. Bounds are read first without decoding pixels. A power-of-two sample
 * size is then chosen against an 816 by 612 limit. The bitmap is decoded, rotated and written,
 * possibly under a new extension. compressed becomes true once a call finishes writing.
 */
package app.photo.compress

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import files.PathUtils
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

public class ImageCompressor(
    public val targetFormat: Bitmap.CompressFormat,
) : ErrorReporter {
    public var compressed: Boolean = false

    override fun compressImage(imageFile: File): File {
        val fileSeparator: String = PathUtils.separator
        var options: BitmapFactory.Options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }

        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(imageFile.absolutePath, options)
        val outHeight: Int = options.outHeight
        val outWidth: Int = options.outWidth
        // Doubles the sample while both halved dimensions still reach the limit. For example, 4000
        // high by 3000 wide halves to 2000 by 1500. A sample of 1 passes, and 2 gives 1000 by 750,
        // which passes. 4 gives 500, which fails, so the sample is 4 and the decode is about 1000
        // by 750.
        val inSampleSize: Int = if (outHeight > 816 || outWidth > 612) {
            val halfHeight: Int = outHeight / 2
            val halfWidth: Int = outWidth / 2
            var inSampleSize: Int = 1
            while (halfHeight / inSampleSize >= 816 && halfWidth / inSampleSize >= 612) {
                inSampleSize *= 2
            }
            inSampleSize
        } else {
            1
        }

        options.inSampleSize = inSampleSize
        // Clearing the flag makes the second decode return real pixels, scaled down by the sample.
        options.inJustDecodeBounds = false
        val originalBitmap: Bitmap = BitmapFactory.decodeFile(imageFile.absolutePath, options)
        // Only the three rotation tags change the matrix. Missing, undefined or mirrored
        // orientations leave it as identity, so the bitmap is not rotated.
        val orientation = ExifInterface(imageFile.absolutePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
        val matrix: Matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90  -> matrix.postRotate(90F)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180F)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270F)
        }
        val rotatedBitmap: Bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height, matrix, true)

        val fileExtension: String = imageFile.extension.lowercase(Locale.getDefault())
        // Any extension other than png or webp, including jpeg or none, counts as JPEG.
        val compressFormat: Bitmap.CompressFormat = when (fileExtension) {
            "png"  -> Bitmap.CompressFormat.PNG
            "webp" -> Bitmap.CompressFormat.WEBP
            else -> Bitmap.CompressFormat.JPEG
        }

        // When the source format already matches, the input path is reused. Otherwise the text
        // after the last dot is swapped, so photo.png with a JPEG target becomes photo.jpg, and a
        // name without a dot just gains .jpg.
        val outputFile: File = if (targetFormat == compressFormat) {
            imageFile
        } else {
            val filePath: String = imageFile.absolutePath
            val substringBeforeLast: String = filePath.substringBeforeLast(".")
            val str2: String = substringBeforeLast +
                '.' +
                when (targetFormat) {
	                Bitmap.CompressFormat.JPEG -> "jpg"
                	Bitmap.CompressFormat.PNG  -> "png"
                    Bitmap.CompressFormat.WEBP -> "webp"
                    else -> "jpg"
                }
            File(str2)
        }

        // The input is deleted before writing, so a reused path is recreated from the bitmap held
        // in memory.
        imageFile.delete()
        val outFile: File = outputFile
        outFile.getParentFile()?.mkdirs()
        val fos: FileOutputStream = FileOutputStream(outputFile.absolutePath)
        try {
            // PNG ignores the quality value, since it is lossless.
            rotatedBitmap.compress(targetFormat, 80, fos)
        } finally {
            fos.flush()
            fos.close()
        }

        this.compressed = true
        return outputFile
    }

    override fun isCompressed(imageFile: File): Boolean {
        return this.compressed
    }
}
