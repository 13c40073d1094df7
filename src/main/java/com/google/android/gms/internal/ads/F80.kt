/*
 * Formats a server timestamp as a relative time at minute resolution, and returns the input
 * unchanged when it does not parse.
 */
package com.google.android.gms.internal.ads

import android.content.Context
import android.text.format.DateUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * App code the shrinker moved into this package: turns a server time ("yyyy-MM-dd'T'HH:mm:ss",
 * UTC, trailing fraction ignored) into a relative label such as "5 minutes ago" for the coin
 * history rows; an unparsable time is shown as it came.
 */
class F80 {
    fun a(context: Context, date: String): String {
        // A new formatter per call, since SimpleDateFormat is not safe to share across threads.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return try {
            val time = format.parse(date)?.time ?: return date
            // Under a minute reads as "0 minutes ago", 90 seconds ago reads "1 minute ago", and
            // future times read "in N minutes".
            DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
        } catch (e: ParseException) {
            date
        }
    }
}
