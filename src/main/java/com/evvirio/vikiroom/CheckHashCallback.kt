package com.evvirio.vikiroom

import T9.D_2
import T9.d_2
import T9.f_2
import a6.o_2
import android.util.Log
import app.api2.MainApi
import app.ui.UserPrefs as PrefsStore
import java.io.IOException

class CheckHashCallback(
    private val activity: MainActivity,
    private val profileId: String
) : f_2<o_2> {

    /**
     * Compares the server's photo hash result and triggers a full photo reload when needed.
     */
    override fun onResponse(call: d_2<o_2>, response: D_2<o_2>) {
        if (!response.a.e() || response.b == null) {
            try {
                if (response.c != null) {
                    Log.e(
                        "TagLog-MainActivity",
                        "getCheckHashPhoto: failed: ${response.a.B} ${response.c!!.h()}"
                    )
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return
        }

        val body = response.b!!
        Log.d("TagLog-MainActivity", "getCheckHashPhoto: $body")

        try {
            // Any status other than "ok" leaves the stored photos and hash untouched.
            if (body.o("status").g() != "ok") return
            val resp = body.o("response").f()
            val message = resp.o("message").g()

            val avatar = PrefsStore.getPhoto(activity, 1)
            // Reload all photos when the stored hash is invalid or the saved avatar is too long
            if (message == "invalid" || avatar.length > 220) {
                val bottomNavigation = MainActivity.bottomNavigation

                // The reload runs asynchronously, so AllPhotosCallback may write photos after this
                // method returns.
                MainApi.instance.getAllProfilePhotos(
                    profileId,
                    "4.1.0",
                    "application/json",
                    "Bearer ${PrefsStore.getToken(activity)}"
                ).x(AllPhotosCallback(activity))

                // The new hash is saved right after the request is queued, before the photos
                // arrive; if that request fails the hash still counts as current.
                PrefsStore.setHashPhoto(activity, resp.o("photoHash").g())
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    override fun onFailure(call: d_2<o_2>, t: Throwable) {
        t.printStackTrace()
    }
}
