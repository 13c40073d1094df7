/*
 * Starts MainActivity from the launcher intent twice: once with nobody signed in, and once after
 * signing in through the Auth form. Each test then checks which screen the start leads to.
 * Robolectric records the intents an activity starts on its shadow, and the tests read that queue
 * to learn where the app went.
 */
package com.evvirio.vikiroom

import android.content.Intent
import android.view.View
import com.evvirio.vikiroom.login.Auth
import com.evvirio.vikiroom.login.Login
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import server.TestServer
import testutil.Screen

/**
 * The program's start as the launcher opens it, against the stub server. It is also the
 * README's start command: each screen a user reaches is printed with its visible texts.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Throws if the package declares no launcher activity, since getLaunchIntentForPackage then
     * gives null.
     */
    private fun launcherIntent(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    /**
     * Drains the activity's queue of started intents until it meets one that names a component,
     * skipping implicit ones. It returns null once the queue is empty, because generateSequence
     * stops at the first null.
     */
    private fun nextScreen(activity: android.app.Activity): Intent? =
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component != null }

    @Before
    fun setUp() {
        TestServer.start()
        // The system's "credential" service is reported unavailable, so code that looks it up
        // finds none.
        ShadowServiceManager.setServiceAvailability("credential", false)
    }

    @Test
    fun loggedOutUserIsSentToLogin() {
        val main = Robolectric.buildActivity(MainActivity::class.java, launcherIntent()).setup().get()
        val next = nextScreen(main)!!
        assertEquals(Login::class.java.name, next.component!!.className)
        // MainActivity finishes itself as it hands over to Login.
        assertTrue(main.isFinishing)
        println(Screen.describe(Robolectric.buildActivity(Login::class.java, next).setup().get()))
    }

    @Test
    fun loggedInUserGetsTheFiveTabs() {
        val auth = Robolectric.buildActivity(Auth::class.java).setup().get()
        auth.findViewById<TextInputEditText>(R.id.email).setText("anna@example.com")
        auth.findViewById<TextInputEditText>(R.id.password).setText("secret123")
        auth.findViewById<View>(R.id.account_button).performClick()
        var next: Intent? = null
        // Waits until the Auth screen has started its next screen, taken here as a completed
        // sign-in; that intent is not checked further.
        assertTrue(Screen.waitUntil { next = nextScreen(auth); next != null })
        val main = Robolectric.buildActivity(MainActivity::class.java, launcherIntent()).setup().get()
        // A fresh launcher start now stays open and shows the five-item bottom bar instead of
        // leaving for Login.
        assertTrue(!main.isFinishing)
        assertEquals(5, main.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.size())
        println(Screen.describe(main))
    }
}
