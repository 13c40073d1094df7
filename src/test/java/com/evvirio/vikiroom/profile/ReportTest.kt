/*
 * Tests the report sheet on another user's profile: ticked reasons reach the test server, and
 * sending none only shows a message. The sheet is opened from Public as a ranking row opens it.
 * What the server received is read back through ProfileAccounts.reports and narrowed to a's
 * reports on b.
 */
package com.evvirio.vikiroom.profile

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.ChatAccounts
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.TestServer
import testutil.Screen

/** Reporting a user from their profile. */
@RunWith(RobolectricTestRunner::class)
class ReportTest {
    private lateinit var a: ChatAccounts.Account
    private lateinit var b: ChatAccounts.Account

    @Before
    fun setUp() {
        TestServer.start()
        val n = System.nanoTime()
        a = ChatAccounts.login("rep.a$n@example.com", "Alice$n")
        b = ChatAccounts.login("rep.b$n@example.com", "Bob$n")
        // Only b needs a filled profile, since only his is opened.
        ProfileAccounts.fill(b, "sex" to "m", "dateOfBirth" to "01-01-1990")
        ChatAccounts.signIn(a)
    }

    private fun openReportSheet(): android.app.Dialog {
        val intent = Intent(RuntimeEnvironment.getApplication(), Public::class.java).putExtra("top", true).putExtra("userId", b.id)
        val activity = Robolectric.buildActivity(Public::class.java, intent).setup().get()
        // The report button appearing marks the profile as loaded.
        assertTrue(Screen.waitUntil { activity.send_report.visibility == View.VISIBLE })
        activity.send_report.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        return sheet
    }

    /** The reasons reported by a about b on the server. */
    private fun reasons(): Set<String> = JsonParser.parseString(ProfileAccounts.reports()).asJsonArray.map { it.asJsonObject }
        .filter { it.get("init_id").asString == a.id && it.get("target_id").asString == b.id }
        .map { it.get("report_id").asString }.toSet()

    @Test
    fun theTickedReasonsReachTheServer() {
        val sheet = openReportSheet()
        sheet.findViewById<CheckBox>(R.id.report_reason_one).performClick()
        sheet.findViewById<CheckBox>(R.id.report_reason_three).performClick()
        sheet.findViewById<View>(R.id.report_send).performClick()
        // The toast and closed sheet are checked right after the click, before the request can
        // have reached the server.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.report_sent), ShadowToast.getTextOfLatestToast())
        assertFalse(sheet.isShowing)
        // The reasons arrive after the sheet closes, so the test waits for both; reasons() keeps
        // only a's reports on b, so other tests' reports on the shared server don't count.
        assertTrue(Screen.waitUntil { reasons().size == 2 })
        // Ticking reasons one and three gives the report ids "1" and "3", compared as strings.
        assertEquals(setOf("1", "3"), reasons())
    }

    @Test
    fun withNoReasonTickedNothingIsSent() {
        val sheet = openReportSheet()
        sheet.findViewById<View>(R.id.report_send).performClick()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bulk_report), ShadowToast.getTextOfLatestToast())
        // With nothing ticked the sheet stays open for a choice.
        assertTrue(sheet.isShowing)
        // An absence can't be waited for, so any request gets 300 to arrive before the test checks
        // that none did.
        Thread.sleep(300)
        assertEquals(emptySet<String>(), reasons())
    }
}
