@file:JvmName("ReportLootBoxesError")

package app.api

import android.content.Context
import app.lang.ExceptionFormatter

/**
 * Shares code 100, so the "getLootBoxes: " prefix identifies the source.
 */
fun reportLootBoxesError(e: Exception, context: Context) {
    BackendErrorApi.reportCrash("100", "getLootBoxes: " + ExceptionFormatter.format(e), context)
}
