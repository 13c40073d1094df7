/*
 * Hashes the text's UTF-8 bytes, and %02x turns each signed byte into two digits, so a byte of -1
 * prints as ff and every result has 64 characters.
 */
package security

import java.security.MessageDigest

/**
 * SHA-256 of a text as lowercase hex: the form in which passwords go to the server and in which
 * the server's init answer carries the push token's hash.
 */
class PasswordHasher {

    companion object {
        @JvmStatic
        fun hash(text: String): String =
            MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
    }
}
