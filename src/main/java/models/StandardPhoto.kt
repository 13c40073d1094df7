package models

import java.io.Serializable

/** One of the server's standard profile pictures (api/standart_photos): its id and address. */
data class StandardPhoto(val id: Int?, val photo: String?) : Serializable
