package com.evvirio.vikiroom.gifts

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.vikiroom.ProfileTab
import com.evvirio.vikiroom.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonParser
import com.evvirio.vikiroom.messaging.ChatAccounts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowToast
import server.TestServer
import testutil.Screen

/** J23: the loot boxes, listed from the profile tab's loot box card; a tap opens one and shows what it held. */
@RunWith(RobolectricTestRunner::class)
class LootActivityTest {
    @Before
    fun setUp() {
        TestServer.start()
        ShadowServiceManager.setServiceAvailability("credential", false)
    }

    @Test
    fun aBoxFromTheListOpensOnceAndShowsItsGifts() {
        val me = ProfileTab.newUser("loot")
        val main = ProfileTab.open()
        main.findViewById<android.view.View>(R.id.lootBoxesCard).performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(Screen.waitUntil { Screen.texts(sheet.window!!.decorView).contains("Small box") })
        println(Screen.texts(sheet.window!!.decorView))
        val list = sheet.findViewById<RecyclerView>(2131362894)!!
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { Screen.texts(it).contains("Small box") }
        row.findViewById<android.view.View>(R.id.lootbox_card).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LootActivity::class.java.name, intent.component!!.className)
        val loot = Robolectric.buildActivity(LootActivity::class.java, intent).setup().get()
        val got = JsonParser.parseString(ChatAccounts.get("api/profile_gifts?profile_id=${me.id}", me.token)).asJsonObject
        assertTrue(Screen.waitUntil { Screen.texts(loot).any { it.startsWith("You got gifts for") } })
        println(Screen.describe(loot) + "\ntoast: " + ShadowToast.getTextOfLatestToast() + "\n" + got)
        assertEquals(80, ProfileTab.coins(me))
        assertEquals("80", RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).getString("coins", ""))
    }
}
