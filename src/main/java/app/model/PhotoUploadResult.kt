package app.model

/**
 * The outcome of a photo upload: whether the server took it, the HTTP status, and on success the
 * photo's address and hash; message is the server's reason when it refused the photo.
 */
data class PhotoUploadResult(
    val success: Boolean,
    val statusCode: Int,
    val photoURL: String? = null,
    val hashphoto: String? = null,
    val message: String? = null
)
