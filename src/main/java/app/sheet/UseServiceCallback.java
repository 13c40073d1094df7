/*
 * Handles the reply to the useService request started by PurchaseClickListener. When the status is
 * anything but "error", it applies the price to the locally stored coin balance, submits the
 * entered code through FireFragment.submitCode, and fades the progress bar out before dismissing
 * the sheet. On an "error" status, a non-2xx reply, a network failure or a caught exception, it
 * hides the progress bar and shows the button again so the purchase can be retried.
 */
package app.sheet;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;

import app.cards.FireFragment;
import app.ui.AlertToasts;
import app.ui.UserPrefs;

import com.google.android.material.button.MaterialButton;
import com.evvirio.vikiroom.R;
import com.evvirio.vikiroom.buy.VikiCoins;

import java.io.IOException;

public final class UseServiceCallback implements Callback<JsonObject> {
    public final ProgressBar progressBar;
    public final MaterialButton button;
    public final Context context;
    /**
     * Passed to UserPrefs.deductCoins only once the server has accepted the request.
     */
    public final int amount;
    public final String userId;
    public final String category;
    public final String value;
    public final com.google.android.material.bottomsheet.BottomSheetDialog sheet;

    public UseServiceCallback(ProgressBar progressBar, MaterialButton button, Context context, int amount, String userId, String category, String value, com.google.android.material.bottomsheet.BottomSheetDialog sheet) {
        this.progressBar = progressBar;
        this.button = button;
        this.context = context;
        this.amount = amount;
        this.userId = userId;
        this.category = category;
        this.value = value;
        this.sheet = sheet;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        try {
            if (response.raw().isSuccessful() && response.body() != null) {
                Log.d("TagLog-FireApi", "Use service: " + response.body());
                // A missing "status" or "message" key throws a NullPointerException, which the
                // catch turns into a button reset.
                if (response.body().getAsJsonPrimitive("status").getAsString().equals("error")) {
                    String message = response.body().getAsJsonPrimitive("message").getAsString();
                    // Only this exact message shows the coins toast and opens the VikiCoins
                    // screen. Any other error message just restores the button without a toast.
                    if (message.equals("Not enough vikicoins!")) {
                        AlertToasts.ToastMaker.showToastWithVibration(context, R.string.not_enough_vikicoins);
                        context.startActivity(new Intent(context, VikiCoins.class));
                    }
                    progressBar.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                } else {
                    // The local balance is adjusted by amount before submitCode runs. No new
                    // balance is read from the reply.
                    UserPrefs.deductCoins(context, amount);
                    FireFragment.submitCode(userId, category, value, context);
                    // Only the progress bar fades; the button stays hidden. The sheet closes when
                    // the 300 ms fade ends, so there is no flash of the button before dismissal.
                    AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                    fadeOut.setDuration(300);
                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            sheet.dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
                    progressBar.startAnimation(fadeOut);
                }
            } else {
                ResponseBody body = response.errorBody();
                if (body != null) {
                    Log.e("TagLog-FireApi", "useFire: failed: " + response.raw().message() + " " + body.string());
                }
                // A non-2xx reply shows no toast; it only logs and restores the button.
                progressBar.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
            }
        } catch (NullPointerException | IOException e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Transport or conversion failure: the button is restored so the user can tap again, and no
     * message is shown.
     */
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        t.getMessage();
        progressBar.setVisibility(View.GONE);
        button.setVisibility(View.VISIBLE);
    }
}
