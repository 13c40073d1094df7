/*
 * Converts a birth date string whose first two dash-separated parts are month and day into a
 * zodiac sign index from 0 to 11. Returns null when the string cannot be read that way.
 */
package app.ui

object ZodiacSignResolver {

    // Maps a "month-day" date to a zodiac sign index, 0 being the sign starting on March 21.
    fun resolve(dateOfBirth: String): Int? {

        return try {
            // Only the first two parts are used, so "3-21-1990" is read as March 21 and gives 0. A
            // year-first string such as "1990-03-21" reads month 1990 and returns null.
            val date: List<String> = dateOfBirth.split("-")
            if (date.size < 2) return null
            // Non-numeric parts return null. The day is not range-checked, so "2-40" yields 11.
            val day = date[1].toIntOrNull() ?: return null
            val month = date[0].toIntOrNull() ?: return null
            when (month) {
                // Each month splits at the start day of the next sign, so "1-19" gives 9 and
                // "1-20" gives 10.
                1 -> if (day < 20) {
                    9
                } else {
                    10
                }
                2 -> if (day < 18) {
                    10
                } else {
                    11
                }
                3 -> if (day < 21) {
                    11
                } else {
                    0
                }
                4 -> if (day < 20) {
                    0
                } else {
                    1
                }
                5 -> if (day < 21) {
                    1
                } else {
                    2
                }
                6 -> if (day < 21) {
                    2
                } else {
                    3
                }
                7 -> if (day < 23) {
                    3
                } else {
                    4
                }
                8 -> if (day < 23) {
                    4
                } else {
                    5
                }
                9 -> if (day < 23) {
                    5
                } else {
                    6
                }
                10 -> if (day < 23) {
                    6
                } else {
                    7
                }
                11 -> if (day < 22) {
                    7
                } else {
                    8
                }
                12 -> if (day < 22) {
                    8
                } else {
                    9
                }
                else -> null
            }
        } catch (e: ArrayIndexOutOfBoundsException) {
            e.printStackTrace()
            null
        }
    }
}
