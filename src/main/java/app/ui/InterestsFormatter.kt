package app.ui

import java.util.Locale

object InterestsFormatter {

    /**
     * Formats a list of interests into a comma-separated string with the first letter capitalized.
     *
     * This method iterates over each interest, capitalizes the first letter of the first item,
     * and appends it to the resulting string. Items are separated by commas.
     *
     * @param interests The array containing the list of interests.
     * @return A formatted string representing the list of interests.
     */

    @JvmStatic
    fun format(interests: com.google.gson.JsonArray): String {
        val builder = StringBuilder()
        for (i in 0 until interests.size()) {
            var item = interests.get(i).asString
            if (i == 0) {
                // Only the first item is capitalised, with Locale.ROOT so the result does not
                // depend on the device language; an empty first item makes substring(0, 1) throw.
                item = item.substring(0, 1).uppercase(Locale.ROOT) + item.substring(1)
            }
            // The last item gets no trailing separator, so ["music", "art"] becomes "Music, art".
            if (i == interests.size() - 1) {
                builder.append(item)
            } else {
                builder.append(item).append(", ")
            }
        }
        return builder.toString()
    }
}
