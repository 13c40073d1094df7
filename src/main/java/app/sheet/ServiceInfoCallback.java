/*
 * Fills in a service bottom sheet from the reply to a get-service request. It reads the price, the
 * description and a pass count. It then sets the main button either to buy the service
 * (PurchaseClickListener, which leads to UseServiceCallback) or to submit a code
 * (SubmitCodeClickListener). It also shows the stored coin balance and swaps the loading animation
 * for the content with a fade. An "error" status, a non-2xx reply, a network failure or a missing
 * key leaves the sheet on its loading animation.
 */
package app.sheet;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;

import app.settings.ActionClickListener;
import app.ui.UserPrefs;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.evvirio.vikiroom.R;

import effects.ViewEffects;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ServiceInfoCallback implements Callback<JsonObject> {
    public final Context context;
    public final MaterialButton button;
    public final TextInputEditText input;
    public final String userId;
    public final String serviceId;
    public final ProgressBar progressBar;
    public final String serviceType;
    public final String authToken;
    public final com.google.android.material.bottomsheet.BottomSheetDialog sheet;
    public final MaterialTextView balanceText;
    public final LinearLayout topUpLayout;
    public final MaterialTextView descriptionText;
    public final LottieAnimationView loadingAnimation;
    public final LinearLayout contentLayout;
    public final CardView serviceCard;

    public ServiceInfoCallback(Context context, MaterialButton button, TextInputEditText input, String userId, String serviceId, ProgressBar progressBar, String serviceType, String authToken, com.google.android.material.bottomsheet.BottomSheetDialog sheet, MaterialTextView balanceText, LinearLayout topUpLayout, MaterialTextView descriptionText, LottieAnimationView loadingAnimation, LinearLayout contentLayout, CardView serviceCard) {
        this.context = context;
        this.button = button;
        this.input = input;
        this.userId = userId;
        this.serviceId = serviceId;
        this.progressBar = progressBar;
        this.serviceType = serviceType;
        this.authToken = authToken;
        this.sheet = sheet;
        this.balanceText = balanceText;
        this.topUpLayout = topUpLayout;
        this.descriptionText = descriptionText;
        this.loadingAnimation = loadingAnimation;
        this.contentLayout = contentLayout;
        this.serviceCard = serviceCard;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        t.getMessage();
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        try {
            if (response.raw().isSuccessful() && response.body() != null) {
                Log.d("TagLog-FireApi", "Get service: " + response.body());
                // Any status value other than "error" is treated as success. A missing "status"
                // key throws a NullPointerException, which the catch handles.
                if (!response.body().getAsJsonPrimitive("status").getAsString().equals("error")) {
                    JsonObject responseObject = response.body().getAsJsonObject("response");
                    // The response object must hold a service object and a pass count. A missing
                    // key throws a NullPointerException before any view is touched.
                    JsonObject serviceObject = responseObject.get("service").getAsJsonObject();
                    String typeId = serviceObject.get("service_type_id").getAsString();
                    String name = serviceObject.get("name").getAsString();
                    int price = serviceObject.get("price").getAsInt();
                    String description = serviceObject.get("description").getAsString();
                    int pass = responseObject.get("pass").getAsInt();
                    AtomicBoolean buyService = new AtomicBoolean(false);
                    AtomicBoolean getService = new AtomicBoolean(false);
                    // A pass of zero or below means the user must buy. For example, pass 0 with
                    // price 50 labels the button with the purchase string followed by " 50 VC",
                    // while pass 1 shows the submit-code label instead.
                    if (pass <= 0) {
                        buyService.set(true);
                        String text = context.getResources().getString(R.string.purchase) + " " + price + " VC";
                        button.setText(text);
                        // Arguments are matched by position: serviceId becomes the listener's
                        // category and price becomes its amount.
                        button.setOnClickListener(new PurchaseClickListener(input, userId, serviceId, context, price, progressBar, button, serviceType, authToken, sheet));
                    } else {
                        String text = context.getResources().getString(R.string.submit_code);
                        button.setText(text);
                        button.setOnClickListener(new SubmitCodeClickListener(input, userId, serviceId, context, sheet));
                    }
                    // Applied after the click listener is set, whichever branch ran.
                    ViewEffects.instance.applyTo(button);
                    // The balance comes from local prefs, not from this reply, so it shows the
                    // last stored value.
                    String coins = UserPrefs.getCoins(context);
                    String vikiCoins = context.getResources().getString(R.string.viki_coins) + " " + coins + " VC";
                    balanceText.setText(vikiCoins);
                    topUpLayout.setOnClickListener(new ActionClickListener(context, 1));
                    descriptionText.setText(description);
                    // fadeIn lasts 300 ms and fadeOut twice that, 600 ms. The content starts
                    // fading in only after the loading animation has fully faded out.
                    AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                    fadeIn.setDuration(300);
                    AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                    fadeOut.setDuration(300 * 2);
                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}

                        // The hidden views are made visible at the moment the loading animation
                        // ends. descriptionText and topUpLayout appear at once, without the
                        // fade-in.
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            loadingAnimation.setVisibility(View.GONE);
                            button.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.VISIBLE);
                            serviceCard.setVisibility(View.VISIBLE);
                            descriptionText.setVisibility(View.VISIBLE);
                            topUpLayout.setVisibility(View.VISIBLE);
                            // One AlphaAnimation instance is started on three views, so they fade
                            // in together.
                            button.startAnimation(fadeIn);
                            contentLayout.startAnimation(fadeIn);
                            serviceCard.startAnimation(fadeIn);
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
                    // Starting fadeOut is what eventually reveals the content. If an exception
                    // stops the code before this point, the sheet stays on the loading animation.
                    loadingAnimation.startAnimation(fadeOut);
                }
            } else {
                // A non-2xx reply is only logged. No toast is shown and the views keep their
                // loading state.
                ResponseBody body = response.errorBody();
                if (body != null) {
                    Log.e("TagLog-FireApi", "getFire: failed: " + response.raw().message() + " " + body.string());
                }
            }
        } catch (NullPointerException | IOException e) {
            e.printStackTrace();
        }
    }
}
