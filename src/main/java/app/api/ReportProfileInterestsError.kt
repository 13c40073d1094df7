/*
 * Reports a getProfileInterests exception under code 100, using the EditProfile activity as the
 * report's context.
 */
@file:JvmName("ReportProfileInterestsError")

package app.api

import app.lang.ExceptionFormatter
import com.evvirio.vikiroom.profile.EditProfile

fun ReportProfileInterestsError(e: Exception, activity: EditProfile) {
    BackendErrorApi.reportCrash(
        "100",
        "getProfileInterests: " + ExceptionFormatter.format(e),
        activity
    )
}
