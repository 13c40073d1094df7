/*
 * Sends a postUpdateLocation exception under code 100, using the activity as the report's context.
 */
@file:JvmName("ReportLocationUpdateError")

package app.api

import androidx.appcompat.app.AppCompatActivity
import app.lang.ExceptionFormatter

fun reportLocationUpdateError(e: Exception, activity: AppCompatActivity) {
    BackendErrorApi.reportCrash("100", "postUpdateLocation: " + ExceptionFormatter.format(e), activity)
}
