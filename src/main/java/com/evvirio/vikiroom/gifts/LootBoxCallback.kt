/*
 * Handles the server reply to a loot-box request made from LootActivity. When the HTTP call
 * succeeds with a body whose status isn't "error", it shows a toast and deducts amount coins. It
 * then turns each entry of response."you got gift" into a GiftItem appended to activity.gifts, and
 * updates the title. Next it vibrates and fades out the loading animation, and only when that fade
 * ends are the content and gift list faded in. Error responses and network failures are only
 * logged.
 */
package com.evvirio.vikiroom.gifts

import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.google.gson.JsonObject
import com.evvirio.vikiroom.R
import app.gift.sheet.GiftItem
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.ui.AlertToasts.ToastMaker as AlertToasts
import app.ui.UserPrefs as PrefsStore
import java.io.IOException

/**
 * amount is both the number of coins deducted and the figure shown in the title.
 */
class LootBoxCallback(
    val activity: LootActivity, val amount: Int) : Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        // Checks the raw HTTP code (2xx); any other code goes to the else branch, which only logs.
        if (response.raw().isSuccessful) {
            val body = response.body()
            if (body != null) {
                Log.d("TagLog-LootActivity", "getLootBox: $body")
                // An "error" status returns before the toast and deduction, so the loading
                // animation stays on screen.
                if (body.get("status").asString.equals("error")) return
                AlertToasts.showStringToast(activity.applicationContext, R.string.loot_success)

                /** Deduct coins */
                try {
                    PrefsStore.deductCoins(activity.self, amount)
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }

                val gifts = body.get("response").asJsonObject
                // giftId is a 1-based position within this reply rather than the server's id; for
                // example, three gifts get ids 1, 2 and 3.
                var icreement = 0
                val gifted = gifts.get("you got gift").asJsonArray
                for (i in 0 until gifted.size()) {
                    val id = gifted.get(i).asJsonObject.get("id").asString
                    val name = gifted.get(i).asJsonObject.get("name").asString
                    val rareNes = gifted.get(i).asJsonObject.get("tier").asString
                    val desc = gifted.get(i).asJsonObject.get("desc").asString
                    val image = gifted.get(i).asJsonObject.get("icon").asString
                    // Tier "1" maps to common and "2" to rare; any other value, such as "3", falls
                    // to vrare.
                    val rarity: String = when (rareNes) {
                        "1" -> activity.resources.getString(R.string.common)
                        "2" -> activity.resources.getString(R.string.rare)
                        else -> {
                            activity.resources.getString(R.string.vrare)
                        }
                    }

                    icreement += 1
                    activity.gifts.add(
                        GiftItem().apply {
                            this.giftId = icreement
                            this.imageUrl = image
                            this.description = desc
                            this.name = name
                            this.rarity = rarity
                            this.quantity = 1
                        }
                    )
                }

                // For example, an amount of 50 gives the getted string followed by " 50 VC".
                activity.titleText.text = activity.resources.getString(R.string.getted).plus(" $amount VC")

                /** Apply animations */
                val fadeIn = AlphaAnimation(0f, 1f).apply { duration = 500 }
                val fadeOut = AlphaAnimation(1f, 0f).apply { duration = 600 }
                // Content and list become visible only after the 600 ms fade-out ends, so the
                // loader and results aren't shown together.
                fadeOut.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {
                        activity.loadingAnimation.visibility = View.GONE
                        activity.contentLayout.visibility = View.VISIBLE
                        activity.giftsRecycler.visibility = View.VISIBLE
                        activity.giftsRecycler.startAnimation(fadeIn)
                        activity.contentLayout.startAnimation(fadeIn)
                    }
                })
                val vibrator = activity.self.getSystemService(Vibrator::class.java)
                // getSystemService may return null, hence the safe call; the 600 ms buzz matches
                // the fade-out length.
                vibrator?.vibrate(VibrationEffect.createOneShot(600, VibrationEffect.DEFAULT_AMPLITUDE))
                activity.loadingAnimation.startAnimation(fadeOut)
                // Items are appended before this notify, so the whole data set is reported as
                // changed.
                activity.adapter?.notifyDataSetChanged()
            }
        } else {
            val errorBody = response.errorBody()
            if (errorBody != null) {
                // errorBody.string() reads the response stream, which can throw IOException.
                try {
                    Log.e(
                        "TagLog-LootActivity",
                        "getLootBox: failed: ${response.raw().message} ${errorBody.string()}"
                    )
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Network failures are only printed, so the screen stays in its loading state.
     */
    override fun onFailure(call: Call<JsonObject>, e: Throwable) {
        e.printStackTrace()
    }
}
