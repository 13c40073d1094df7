/*
 * Stores false under facePhoto in the private User preferences; apply() writes to disk
 * asynchronously.
 */
package app.facephoto

import android.content.Context

class ClearFacePhotoFlag(private val ctx: Context) {
    operator fun invoke() {
        ctx.getSharedPreferences("User", Context.MODE_PRIVATE)
            .edit().putBoolean("facePhoto", false).apply()
    }
}
