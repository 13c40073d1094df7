/*
 * Stores true under facePhoto in the private User preferences, the counterpart of
 * ClearFacePhotoFlag.
 */
package app.facephoto

import android.content.Context

class SetFacePhotoFlag(private val ctx: Context) {
    operator fun invoke() {
        ctx.getSharedPreferences("User", Context.MODE_PRIVATE)
            .edit().putBoolean("facePhoto", true).apply()
    }
}
