/*
 * Reports a getMyCommonServices failure under code 100 with the formatted exception.
 */
@file:JvmName("ReportCommonServicesError")

package app.api

import android.content.Context
import app.lang.ExceptionFormatter

fun ReportCommonServicesError(e: Exception, context: Context) {
    BackendErrorApi.reportCrash("100", "getMyCommonServices: " + ExceptionFormatter.format(e), context)
}
