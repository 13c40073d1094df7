/*
 * Opens the coin shop through the profile tab, using a product list supplied in a System property.
 * It then checks what a cancelled purchase and a completed purchase do to the server balance of a
 * fresh 100-coin account. Each product is an id=price pair, which the shop shows as "N VC —
 * price"; for example, vikicoins_500=24.99 EUR becomes "500 VC — 24.99 EUR".
 */
package com.evvirio.vikiroom.buy

import com.evvirio.vikiroom.ProfileTab
import com.evvirio.vikiroom.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowToast
import server.TestServer
import testutil.Screen

/** The coin shop, opened from the profile tab's coins card, over the store stand-in. */
@RunWith(RobolectricTestRunner::class)
class VikiCoinsTest {
    @Before
    fun setUp() {
        TestServer.start()
        ShadowServiceManager.setServiceAvailability("credential", false)
        System.setProperty("vikiroom.billing.products", "vikicoins_10=0.99 EUR,vikicoins_30=2.49 EUR,vikicoins_50=3.99 EUR,vikicoins_100=6.99 EUR,vikicoins_300=17.99 EUR,vikicoins_500=24.99 EUR")
    }

    @After
    fun tearDown() {
        // Cleared after each test because System properties stay set for every later test in the
        // JVM.
        System.clearProperty("vikiroom.billing.products")
    }

    private fun openShop(): VikiCoins {
        val intent = ProfileTab.click(ProfileTab.open(), R.id.coinsCard)
        assertEquals(VikiCoins::class.java.name, intent.component!!.className)
        val shop = Robolectric.buildActivity(VikiCoins::class.java, intent).setup().get()
        // Waiting for the last pack's row means the whole product list has arrived.
        assertTrue(Screen.waitUntil { Screen.texts(shop).contains("500 VC — 24.99 EUR") })
        return shop
    }

    @Test
    fun theShopListsThePacksAndAnUnpaidPurchaseAddsNoCoins() {
        val user = ProfileTab.newUser("shop")
        val shop = openShop()
        // The plain "100 VC" is the balance, read again at the end; the rest are the packs in size
        // order.
        assertTrue(Screen.texts(shop).containsAll(listOf("100 VC", "10 VC — 0.99 EUR", "30 VC — 2.49 EUR", "50 VC — 3.99 EUR", "100 VC — 6.99 EUR", "300 VC — 17.99 EUR")))
        shop.buy100.performClick()
        // Gives the purchase flow 1.5 s to finish; the condition never holds.
        Screen.waitUntil(1_500) { false }
        // The store answers USER_CANCELED: the app sends nothing to the server and shows no error.
        assertEquals(0, ShadowToast.shownToastCount())
        assertEquals(100, ProfileTab.coins(user))
        assertTrue(Screen.texts(shop).contains("100 VC"))
    }

    @Test
    fun aPaidPurchaseAddsItsCoinsThroughTheServersCheck() {
        val user = ProfileTab.newUser("shop")
        val shop = openShop()
        // With vikicoins_30 set as the purchase, the click pays and the server's check raises the
        // balance from 100 to 130.
        O1.b_2.setPurchase("vikicoins_30")
        shop.buy30.performClick()
        assertTrue(Screen.waitUntil { ProfileTab.coins(user) == 130 })
        Screen.waitUntil(500) { false }
        // 201 from the server's check ends silently.
        assertEquals(0, ShadowToast.shownToastCount())
    }
}
