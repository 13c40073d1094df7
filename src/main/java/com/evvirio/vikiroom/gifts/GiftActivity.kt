/*
 * Lists a profile's received gifts, fetched once from MainApi in onCreate while a loading
 * animation shows. On success the callback refills the gifts list that GiftsAdapter already holds
 * and refreshes it. On any failure, empty body or non-ok status it hides the loader and shows the
 * empty text. The language stored in UserPrefs is applied to the context before anything else and
 * is also sent with the request.
 */
package com.evvirio.vikiroom.gifts

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api2.MainApi
import app.gift.sheet.GiftItem
import app.gift.sheet.GiftSendClickListener
import app.gift.sheet.GiftsAdapter
import app.ui.UserPrefs as PrefsStore
import com.airbnb.lottie.LottieAnimationView
import com.evvirio.vikiroom.R
import com.google.android.material.textview.MaterialTextView
import com.google.gson.JsonObject
import effects.ViewEffects
import localization.ConfigContextFactory
import localization.LocaleParser
import popup.GiftPopup
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A user's gifts: what the profile in the "id" extra has received (my own without it), under the
 * "name" extra. A gift's sheet sends one like it to that user; the menu button sorts the list.
 */
class GiftActivity : AppCompatActivity() {
    val activity = this
    /**
     * Handed to GiftsAdapter by reference; the callback changes it in place, so rows appear only
     * after notifyDataSetChanged.
     */
    val gifts = ArrayList<GiftItem>()
    /** How many gifts the last answer held; the menu opens only when it is not 0. */
    var selectedGift = 0
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: GiftsAdapter
    lateinit var loading: LottieAnimationView
    lateinit var emptyText: MaterialTextView

    override fun attachBaseContext(newBase: Context) {
        val locale = LocaleParser.parse(PrefsStore.getLanguage(newBase))
        // The locale must be in the base context before super runs, because later getString calls,
        // such as the tier names, read from this wrapped context.
        super.attachBaseContext(ContextWrapper(ConfigContextFactory.create(newBase, locale, locale, "createConfigurationContext(...)")))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift)
        // The chosen id both selects whose gifts are fetched and is stored in every GiftItem built
        // below.
        val userId = intent.getStringExtra("id") ?: PrefsStore.getId(this)
        findViewById<MaterialTextView>(R.id.gift_title).text = intent.getStringExtra("name") ?: getString(R.string.my_gifts)
        val back = findViewById<ImageButton>(R.id.gift_back)
        back.setOnClickListener { finish() }
        ViewEffects.buttonEffect.attachTo(back)
        loading = findViewById(R.id.gift_loading)
        emptyText = findViewById(R.id.gift_empty)
        recyclerView = findViewById(R.id.gift_recycler)
        adapter = GiftsAdapter(gifts)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        val menuButton = findViewById<ImageButton>(R.id.gift_menu)
        menuButton.setOnClickListener(GiftSendClickListener(this, GiftPopup(this, menuButton)))
        ViewEffects.buttonEffect.attachTo(menuButton)

        // Retrofit runs the request off the main thread and delivers both callbacks on it, so they
        // change views directly.
        MainApi.instance.getProfileGifts(userId, PrefsStore.getLanguage(this), "4.1.0", "application/json", "Bearer " + PrefsStore.getToken(this))
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    val body = response.body()
                    // An HTTP error, empty body or status other than ok ends in the empty state
                    // and leaves gifts as it was.
                    if (!response.isSuccessful || body == null || body.get("status").asString != "ok") {
                        loading.visibility = View.GONE
                        emptyText.visibility = View.VISIBLE
                        return
                    }
                    val list = body.getAsJsonObject("response").getAsJsonArray("gifts")
                    gifts.clear()
                    for (i in 0 until list.size()) {
                        val gift = list[i].asJsonObject
                        // Tier 1 reads as epic, 2 as rare, and any other number, such as 0 or 3,
                        // as regular.
                        val rarity = when (gift.get("tier").asInt) {
                            1 -> getString(R.string.epic_gift)
                            2 -> getString(R.string.rare_gift)
                            else -> getString(R.string.regular_gift)
                        }
                        // type carries the user, price the gift: what the sheet's send button sends.
                        gifts.add(GiftItem(userId, gift.get("name").asString, i + 1, gift.get("gift_id").asInt,
                            gift.get("count").asInt, rarity, gift.get("icon").asString, gift.get("desc").asString))
                    }
                    // Set after the loop, so an answer of 5 gifts gives 5 and an empty array gives
                    // 0.
                    selectedGift = gifts.size
                    loading.visibility = View.GONE
                    // A successful answer with no gifts still shows the empty text.
                    emptyText.visibility = if (gifts.isEmpty()) View.VISIBLE else View.GONE
                    adapter.notifyDataSetChanged()
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    loading.visibility = View.GONE
                    emptyText.visibility = View.VISIBLE
                }
            })
    }
}
