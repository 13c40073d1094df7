package com.evvirio.vikiroom

import T9.D_2
import T9.d_2
import T9.f_2
import a6.o_2
import android.util.Log
import app.ui.UserPrefs as PrefsStore
import java.io.IOException

/**
 * Stores the profile photos returned by the server; only photo ids 1, 2 and 3 are saved, any other
 * id is skipped.
 */
class AllPhotosCallback(private val activity: MainActivity) : f_2<o_2> {

    override fun onResponse(call: d_2<o_2>, response: D_2<o_2>) {
        // An unsuccessful status or a missing body ends here, with only the error body logged.
        if (!response.a.e() || response.b == null) {
            try {
                response.c?.let {
                    Log.e("TagLog-MainActivity", "getAllPhotosById: failed: ${response.a.B} ${it.h()}")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return
        }

        val body = response.b!!
        Log.d("TagLog-MainActivity", "getAllPhotosById: $body")

        try {
            if (body.o("status").g() == "ok") {
                val photosArray = body.o("response").e()
                for (i in 0 until photosArray.r.size) {
                    val photoResponse = photosArray.i(i).f()
                    val photoId = photoResponse.o("photo_id").c()
                    // Ids outside 1..3 are ignored, so an extra photo in the response never
                    // overwrites a stored slot.
                    if (photoId == 1 || photoId == 2 || photoId == 3) {
                        val photoUrl = photoResponse.o("photo").g()
                        PrefsStore.setPhoto(photoUrl, photoId, activity)
                    }
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    override fun onFailure(call: d_2<o_2>, t: Throwable) {
        t.printStackTrace()
    }
}
