/*
 * Helpers that put a test account into MainActivity as the launcher starts it, with the stub
 * server as its backend. complete fills in the profile fields the rankings need through a direct
 * HTTP call. open signs the account in and builds MainActivity on the chosen bottom tab through
 * the activeFragment extra.
 */
package testutil

import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.messaging.ChatAccounts
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowServiceManager
import server.TestServer

/** MainActivity as the launcher starts it for a signed-in account, on one of its bottom tabs. */
object MainTab {
    /** Sets sex and birth date, which the rankings ask of a profile. */
    fun complete(account: ChatAccounts.Account): ChatAccounts.Account {
        // Sent as a JSON array of name/value pairs.
        val fields = """[{"name":"sex","value":"female"},{"name":"dateOfBirth","value":"1995-04-02"}]"""
        // The response is closed unread, so a failed update is not reported here.
        OkHttpClient().newCall(Request.Builder().url(TestServer.start() + "api/auth/profile/update")
            .header("Authorization", "Bearer ${account.token}").post(fields.toRequestBody("application/json".toMediaType())).build()).execute().close()
        return account
    }

    fun open(account: ChatAccounts.Account, tab: Int): MainActivity {
        // Reports the "credential" system service as unavailable before the activity is built.
        ShadowServiceManager.setServiceAvailability("credential", false)
        ChatAccounts.signIn(account)
        val app = RuntimeEnvironment.getApplication()
        // The launcher's own intent plus the tab index, so MainActivity starts as it would from
        // the home screen.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.putExtra("activeFragment", tab)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }
}
