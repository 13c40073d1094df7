/*
 * Drives a premium purchase from the profile tab through PremiumActivity, its packages sheet and
 * the confirm dialog, for a fresh account holding 100 coins. The result is read in three places:
 * the User preferences, the server balance and what a newly opened profile tab shows.
 */
package com.evvirio.vikiroom.buy.premium

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.vikiroom.ProfileTab
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.buy.VikiCoins
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowToast
import server.TestServer
import testutil.Screen

/** Premium bought with coins, from the profile tab's premium button. */
@RunWith(RobolectricTestRunner::class)
class PremiumActivityTest {
    /**
     * The User preferences, where newUser left prem "false" and the balance.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        TestServer.start()
        ShadowServiceManager.setServiceAvailability("credential", false)
    }

    /** Opens the premium screen from the profile tab, its packages sheet, and confirms the package named [name]. */
    private fun buy(name: String): PremiumActivity {
        // The click must start PremiumActivity, which is then built from that intent.
        val intent = ProfileTab.click(ProfileTab.open(), R.id.btnPremium)
        assertEquals(PremiumActivity::class.java.name, intent.component!!.className)
        val premium = Robolectric.buildActivity(PremiumActivity::class.java, intent).setup().get()
        // Waiting for two of the feature texts means the screen has loaded its content.
        assertTrue(Screen.waitUntil { Screen.texts(premium).containsAll(listOf("Unlimited cards", "Premium star")) })
        premium.findViewById<android.view.View>(R.id.button_premium_select).performClick()
        // The select button opens the packages sheet as the latest dialog; the cast throws if
        // another kind of dialog is on top.
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val list = sheet.findViewById<RecyclerView>(R.id.subBuyPackages)!!
        assertTrue(Screen.waitUntil { Screen.texts(sheet.window!!.decorView).contains(name) })
        // Only rows the RecyclerView has laid out are its children, so the package must be among
        // them; first throws otherwise.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { Screen.texts(it).contains(name) }
        row.performClick()
        // Choosing a row asks for confirmation in an AlertDialog, and its positive button places
        // the order.
        val confirm = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return premium
    }

    @Test
    fun premiumBoughtWithEnoughCoinsShowsOnTheProfileTab() {
        val user = ProfileTab.newUser("premium")
        buy("1 month")
        assertTrue(Screen.waitUntil { prefs.getString("prem", "") == "true" })
        // 1 month costs 60 coins here: 100 − 60 = 40, both in the preferences and on the server.
        assertEquals("40", prefs.getString("coins", ""))
        assertEquals(40, ProfileTab.coins(user))
        val tab = ProfileTab.open()
        // The premium mark is matched with its surrounding spaces, next to the new balance.
        assertTrue(Screen.waitUntil { Screen.texts(tab).containsAll(listOf(" PREMIUM ", "40 VC")) })
    }

    @Test
    fun tooFewCoinsShowsNotEnoughAndOpensTheShop() {
        val user = ProfileTab.newUser("premium")
        // 3 months costs more than the 100 coins held.
        val premium = buy("3 months")
        assertTrue(Screen.waitUntil { ShadowToast.getTextOfLatestToast() == "Not enough VikiCoins" })
        // The premium screen starts the coin shop as well as showing the toast.
        assertEquals(VikiCoins::class.java.name, shadowOf(premium).nextStartedActivity.component!!.className)
        assertTrue(Screen.waitUntil { Screen.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Not enough vikicoins!") })
        // Nothing is charged, and premium stays off as newUser set it.
        assertEquals(100, ProfileTab.coins(user))
        assertEquals("false", prefs.getString("prem", ""))
    }
}
