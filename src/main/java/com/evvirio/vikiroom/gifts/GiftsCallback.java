/*
 * Turns the gift-list reply from the server into the activity's gift list and animates the screen
 * from its placeholder to the list. On success it rebuilds `activity.items` from the
 * `response.gifts` array, stores the row count in `activity.currentPage` and notifies the adapter.
 * A first load fades the placeholder out and reveals the content when that fade ends, while a
 * pull-to-refresh just stops the spinner. Any error reply, unreadable body or network failure only
 * stops the refresh spinner.
 */
package com.evvirio.vikiroom.gifts;

import com.evvirio.vikiroom.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;

import app.gift.sheet.GiftItem;

import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.io.IOException;

/**
 * Holds the target activity and whether the request came from a pull-to-refresh, which picks the
 * reveal path after parsing.
 */
public final class GiftsCallback implements Callback<JsonObject> {
    public final SendGiftActivity activity;
    public final boolean fromRefresh;

    public GiftsCallback(SendGiftActivity activity, String userId, boolean fromRefresh) {
        this.activity = activity;
        this.fromRefresh = fromRefresh;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (response.raw().isSuccessful() && response.body() != null) {
            try {
                var body = response.body();
                // A `status` of `"error"` ends handling here, so the old list, placeholder and
                // adapter stay untouched.
                if (body.get("status").getAsString().equals("error")) {
                    activity.swipeRefresh.setRefreshing(false);
                    return;
                }
                var gifts = body.get("response")
                        .getAsJsonObject().getAsJsonArray("gifts");
                activity.firstLaunch.set(false);
                // The row count doubles as the loop bound and as the empty-list signal read after
                // the fade; for example, 3 gifts give `currentPage` 3 and rows numbered 1 to 3.
                activity.currentPage = gifts.size();
                var items = activity.items;
                // The list is cleared before refilling, so each reply replaces the list instead of
                // appending to it.
                items.clear();
                for (int i = 0; i < activity.currentPage; i++) {
                    var gift = gifts.get(i).getAsJsonObject();
                    var giftId = gift.get("gift_id").getAsInt();
                    var name = gift.get("name").getAsString();
                    var tier = gift.get("tier").getAsString();
                    var desc = gift.get("desc").getAsString();
                    var icon = gift.get("icon").getAsString();
                    var count = gift.get("count").getAsInt();

                    // Tiers `"1"`, `"2"` and `"3"` map to their own labels, and any other tier
                    // text gets the tier-three label.
                    var rarity = switch (tier) {
                        case "1" -> activity.getResources().getString(R.string.send_gift_tier_one);
                        case "2" -> activity.getResources().getString(R.string.send_gift_tier_two);
                        case "3" -> activity.getResources().getString(R.string.send_gift_tier_three);
                        default -> activity.getResources().getString(R.string.send_gift_tier_three);
                    };
                    items.add(new GiftItem(
                            activity.toParse,
                            name,
                            i + 1,
                            giftId,
                            count,
                            rarity,
                            icon,
                            desc));
                }
            } catch (NullPointerException e) {
                // A missing field stops the loop partway, keeping the rows built so far, and the
                // code still falls through to the animation and the adapter notification below.
                e.printStackTrace();
                activity.swipeRefresh.setRefreshing(false);
            }

            AlphaAnimation fadeInAnim = new AlphaAnimation(0.0F, 1.0F);
            fadeInAnim.setDuration(250L);
            Animation fadeOutAnim = new AlphaAnimation(1.0F, 0.0F);
            fadeOutAnim.setDuration(400L);
            // Once the 400 ms fade-out ends, the list, send button and content are shown, and the
            // button and list fade in over 250 ms.
            fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    activity.emptyAnimation.setVisibility(View.GONE);
                    activity.recyclerView.setVisibility(View.VISIBLE);
                    activity.swipeRefresh.setRefreshing(false);
                    activity.swipeRefresh.setVisibility(View.VISIBLE);
                    activity.sendButton.setVisibility(View.VISIBLE);
                    activity.contentView.setVisibility(View.VISIBLE);
                    activity.sendButton.startAnimation(fadeInAnim);
                    activity.recyclerView.startAnimation(fadeInAnim);
                    // With zero gifts the content is hidden again, and the loading animation and
                    // message are shown in its place.
                    if (activity.currentPage == 0) {
                        activity.sendButton.setVisibility(View.VISIBLE);
                        activity.contentView.setVisibility(View.GONE);
                        activity.loadingAnimation.setVisibility(View.VISIBLE);
                        activity.messageText.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // A refresh skips the fade entirely, so the views keep whatever visibility they
            // already had.
            if (this.fromRefresh) {
                activity.swipeRefresh.setRefreshing(false);
                activity.swipeRefresh.setVisibility(View.VISIBLE);
            } else {
                activity.emptyAnimation.startAnimation(fadeOutAnim);
            }

            if (activity.adapter != null) {
                // The whole list is notified, so rows past the new size are dropped as well.
                activity.adapter.notifyDataSetChanged();
            }
        } else if (response.errorBody() != null) {
            // The error body is read as a string only for the log; an `IOException` while reading
            // is printed and ignored.
            try {
                Log.e("TagLog-SendGiftsActivity", "getGiftsById: failed: " + response.raw().message() + " " + response.errorBody().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
            activity.swipeRefresh.setRefreshing(false);
        } else {
            activity.swipeRefresh.setRefreshing(false);
        }

    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        t.getMessage();
        // Network or conversion failures change nothing but the spinner.
        activity.swipeRefresh.setRefreshing(false);
    }
}
