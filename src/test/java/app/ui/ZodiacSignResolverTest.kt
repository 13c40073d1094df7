package app.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ZodiacSignResolverTest {
    @Test
    fun mapsMonthDayToSignAndRejectsBadInput() {
        assertEquals(0, ZodiacSignResolver.resolve("3-21"))
        assertEquals(11, ZodiacSignResolver.resolve("3-20"))
        assertNull(ZodiacSignResolver.resolve("13-1"))
        assertNull(ZodiacSignResolver.resolve("x"))
    }
}
