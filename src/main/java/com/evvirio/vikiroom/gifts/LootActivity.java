/*
 * Shows the gifts inside one loot chest, chosen by the `chestId` and `chestPrice` intent extras,
 * and lets the user open or buy it. `onCreate` builds the empty, hidden list, requests the chest's
 * contents from `MainApi` and hands the reply to `LootBoxCallback` with the price. It also wires
 * the back and open buttons and fills a banner. The activity registers with `ViewEffects.tracker`
 * on creation and unregisters in `finish`. It also wraps its base context so resources follow the
 * language saved in user preferences.
 */
package com.evvirio.vikiroom.gifts;

import app.api2.MainApi;
import app.gift.sheet.GiftsAdapter;
import giftsheet.LongPressListener;
import app.listeners.MultiActionClickListener;
import app.listeners.PreferenceClickListener;
import app.ui.AlertToasts;
import app.ui.CopyTextListener;
import app.ui.UserPrefs;
import app.ui.StatusBannerHolder;

import localization.ConfigContextFactory;
import localization.LocaleParser;

import effects.ViewEffects;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.evvirio.vikiroom.R;
import com.evvirio.vikiroom.buy.VikiCoins;

import java.util.ArrayList;
import java.util.Locale;

public class LootActivity extends AppCompatActivity {
    public final LootActivity self = this;
    public final LootActivity activityRef = this;
    public LinearLayout contentLayout;
    public final ArrayList gifts = new ArrayList<>();
    public final static int DEFAULT_COUNT = 0;
    public SharedPreferences userPrefs;
    public RecyclerView giftsRecycler;
    public GiftsAdapter adapter;
    public ImageButton backButton;
    public LottieAnimationView loadingAnimation;
    public MaterialTextView titleText;
    public MaterialButton openButton;
    public String chestId;
    public int chestPrice;

    @Override
    public final void attachBaseContext(Context newBase) {
        var language = UserPrefs.getLanguage(newBase);
        var locale = LocaleParser.parse(language);
        var context = ConfigContextFactory.create(newBase, locale, locale, "createConfigurationContext(...)");
        var wrapper = new ContextWrapper(context);
        super.attachBaseContext(wrapper);
    }

    @Override
    public final void finish() {
        super.finish();
        // Unregistering here balances the `register` call in `onCreate`.
        ViewEffects.tracker.unregister(activityRef);
    }

    // Reopens this screen for the same chest when the user has enough coins, otherwise opens the coin shop.
    public final void tryPurchase() {
        // The coin balance is stored as text and parsed each time; text that is not an integer
        // makes `parseInt` throw. For example, 120 coins against a price of 100 relaunches this
        // screen.
        if (Integer.parseInt(UserPrefs.getCoins(self)) >= chestPrice) {
            // The current instance closes first, then a new one starts with the same chest id and
            // price extras.
            finish();
            var intent = new Intent(getApplicationContext(), LootActivity.class);
            intent.putExtra("chestId", chestId);
            intent.putExtra("chestPrice", chestPrice);
            startActivity(intent);
        } else {
            AlertToasts.ToastMaker.showToastWithVibration(self, R.string.not_enough_coins);
            startActivity(new Intent(getApplicationContext(), VikiCoins.class));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loot);
        ViewEffects.tracker.register(activityRef);
        userPrefs = getSharedPreferences("User", MODE_PRIVATE);
        getSharedPreferences("Settings", MODE_PRIVATE);
        var intent = getIntent();
        intent.getIntExtra("count", DEFAULT_COUNT);
        chestId = intent.getStringExtra("chestId");
        // A missing price extra defaults to 0, so any coin balance of 0 or more passes the check
        // in `tryPurchase`.
        chestPrice = intent.getIntExtra("chestPrice", 0);

        loadingAnimation = findViewById(R.id.loading_animation);
        openButton = findViewById(R.id.open_button);
        titleText = findViewById(R.id.title_text);
        contentLayout = findViewById(R.id.content_layout);
        // The content and the list start hidden, and nothing in this method makes them visible.
        contentLayout.setVisibility(View.GONE);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new PreferenceClickListener(this, 1));
        ViewEffects.buttonEffect.apply(backButton);

        giftsRecycler = findViewById(R.id.recycler_gifts);
        giftsRecycler.setVisibility(View.GONE);
        adapter = new GiftsAdapter(gifts);
        // Stable ids let the recycler keep row views matched to items when the list changes.
        adapter.setHasStableIds(true);

        var layManager = new LinearLayoutManager(this);
        giftsRecycler.setHasFixedSize(true);
        giftsRecycler.setItemViewCacheSize(10);
        giftsRecycler.setLayoutManager(layManager);
        giftsRecycler.setItemAnimator(new DefaultItemAnimator());
        giftsRecycler.setAdapter(adapter);

        // A missing stored id or token becomes an empty string and is still sent.
        var id = userPrefs.getString("id", "");
        var chestId = this.chestId;
        var chestPrice = this.chestPrice;

        var authToken = userPrefs.getString("token", "");
        var lang = UserPrefs.getLanguage(self);
        // The token goes out as a `Bearer` header, and the reply is handled by `LootBoxCallback`,
        // which also receives the chest price.
        MainApi.instance
                .getLootbox(id,chestId,lang,"4.1.0", "application/json", "Bearer " + authToken)
                .enqueue(new LootBoxCallback(this, chestPrice));

        openButton.setOnClickListener(new MultiActionClickListener(this, 1));
        // Tap and long press on the open button have separate handlers.
        openButton.setOnLongClickListener(new LongPressListener(this));

        var titleBar = (LinearLayout) findViewById(R.id.title_bar);
        var message = (MaterialTextView) findViewById(R.id.message);
        var bannerHolder = new StatusBannerHolder(activityRef, self, titleBar, message);
        var messageText = getResources().getString(R.string.loot_banner_title);
        var btnText = getResources().getString(R.string.loot_banner_info);

        // The whole title bar acts as the banner's button: tapping it passes the info string to
        // `CopyTextListener` with the banner holder.
        var actionButton = titleBar;
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(new CopyTextListener(bannerHolder, btnText));
        message.setText(messageText);
        // The size is given in density-independent pixels, so it keeps the same physical size
        // across screen densities.
        message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
    }
}
