/*
 * Reports a getAllInterests exception under code 100, formatted after a "getAllInterests: "
 * prefix.
 */
@file:JvmName("ReportInterestsError")

package app.api

import app.lang.ExceptionFormatter
import com.evvirio.vikiroom.profile.EditProfile

fun ReportInterestsError(e: Exception, activity: EditProfile) {
    BackendErrorApi.reportCrash(
        "100",
        "getAllInterests: " + ExceptionFormatter.format(e),
        activity
    )
}
