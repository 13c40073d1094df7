package security

import org.junit.Assert.assertEquals
import org.junit.Test

class PasswordHasherTest {
    @Test
    fun hashIsLowercaseHexSha256() {
        assertEquals(
            "5e884898da28047151d0e56f8dc6292773603d0d6aabbdd62a11ef721d1542d8",
            PasswordHasher.hash("password")
        )
    }
}
