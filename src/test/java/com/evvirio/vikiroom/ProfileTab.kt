/*
 * Shared helpers for the shop, premium and profile tests. They make and sign in a fresh account,
 * read its server balance, open the profile tab and follow a click to the screen it starts.
 * newUser is called before open so the preferences it writes are in place when the tab is built.
 */
package com.evvirio.vikiroom

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.evvirio.vikiroom.messaging.ChatAccounts
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.Screen

/** A new user of the stub server signed in as login leaves them, and the profile tab (tab 4) they start from. */
object ProfileTab {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Registers a new account (the server gives it 100 coins) and signs the app in as it. */
    fun newUser(tag: String): ChatAccounts.Account {
        // nanoTime makes both the address and the display name unique on each call.
        val n = System.nanoTime()
        val account = ChatAccounts.login("$tag$n@example.com", "Tess$n")
        ChatAccounts.signIn(account)
        // Writes the server's balance and prem "false" into the User preferences, so local and
        // server balances start equal.
        app.getSharedPreferences("User", Context.MODE_PRIVATE).edit()
            .putString("coins", coins(account).toString()).putString("prem", "false").commit()
        return account
    }

    /** The account's balance on the server. */
    fun coins(account: ChatAccounts.Account): Int =
        com.google.gson.JsonParser.parseString(ChatAccounts.get("api/profile_coins?profile_id=${account.id}", account.token))
            .asJsonObject.getAsJsonObject("response").get("coins").asInt

    /** The launcher's MainActivity with the profile tab selected. */
    fun open(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.profile_tab
        // The condition never holds, so this spends the full 2 s letting the tab load.
        Screen.waitUntil(2_000) { false }
        return main
    }

    /** Clicks the view and returns the activity intent the click started. */
    fun click(activity: Activity, viewId: Int): Intent {
        val shadow = shadowOf(activity)
        // Drains intents started earlier, such as those from building MainActivity, so the one
        // returned comes from this click.
        while (shadow.nextStartedActivity != null) { }
        activity.findViewById<View>(viewId).performClick()
        var next: Intent? = null
        // Skips implicit intents; if none with a component arrives in time, next!! below throws.
        Screen.waitUntil { next = shadow.nextStartedActivity; next?.component != null }
        return next!!
    }
}
