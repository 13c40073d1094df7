/*
 * Fills the tarot bottom sheet from the server's service description. The reply sets the name,
 * description and balance labels, and the pass count chooses between a pay button that shows the
 * price and a use-pass button that shows the pass count. Both click listeners on the action button
 * get the amount to charge. A loading animation fades out, and when it ends the prepared views are
 * made visible and fade in. Error replies and missing fields leave the sheet in its loading state.
 */
package app.tarot;

import retrofit2.Response;
import retrofit2.Callback;

import app.ui.listeners.MultiActionClickListener;

import com.google.gson.JsonObject;

import android.content.Context;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.evvirio.vikiroom.R;

import app.ui.NewlineStrippingWatcher;
import app.ui.UserPrefs;

import java.io.IOException;

public final class TarotFetchCallback implements Callback<JsonObject> {
    public final MaterialButton actionButton;
    public final LinearLayout areaLayout;
    public final MaterialTextView balanceText;
    public final CardView cardView;
    public final Context context;
    public final BottomSheetDialog dialog;
    public final MaterialTextView languageText;
    /**
     * Language code of the user; any value other than "en" makes languageText visible.
     */
    public final String language;
    public final LinearLayout layoutFixed1;
    public final LottieAnimationView lottieView;
    public final MaterialButton midActionButton;
    public final MaterialTextView nameText;
    public final MaterialTextView priceText;
    public final MaterialTextView quoteText;
    public final TextInputEditText textInputEditText;
    public final LinearLayout topupLayout;

    public TarotFetchCallback(Context context, MaterialTextView materialTextView, MaterialButton materialButton, MaterialButton materialButton2, MaterialTextView materialTextView2, LinearLayout linearLayout, MaterialTextView materialTextView3, MaterialTextView materialTextView4, String str, MaterialTextView materialTextView5, TextInputEditText textInputEditText, BottomSheetDialog fragment, LinearLayout linearLayout2, LottieAnimationView lottieAnimationView, LinearLayout linearLayout3, CardView cardView) {
        this.context = context;
        this.priceText = materialTextView;
        this.actionButton = materialButton;
        this.midActionButton = materialButton2;
        this.balanceText = materialTextView2;
        this.topupLayout = linearLayout;
        this.quoteText = materialTextView3;
        this.nameText = materialTextView4;
        this.language = str;
        this.languageText = materialTextView5;
        this.textInputEditText = textInputEditText;
        this.dialog = fragment;
        this.layoutFixed1 = linearLayout2;
        this.lottieView = lottieAnimationView;
        this.areaLayout = linearLayout3;
        this.cardView = cardView;
    }

    /**
     * A network failure only reads the message, so the loading animation stays and the action
     * button gets no listener.
     */
    @Override // T9.f_2
    public void onFailure(retrofit2.Call<JsonObject> call, Throwable th) {
        th.getMessage();
    }

    @Override // T9.f_2
    public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
        try {
            // Only a 2xx reply with a parsed body fills the sheet; any other reply goes to the
            // error-body logging below.
            if (response.raw().isSuccessful() && response.body() != null) {
                // A body whose status is "error" leaves the sheet unchanged, and nothing is
                // logged.
                if (((JsonObject) response.body()).getAsJsonPrimitive("status").getAsString().equals("error")) {
                    return;
                }
                JsonObject payload = ((JsonObject) response.body()).getAsJsonObject("response");
                JsonObject service = payload.get("service").getAsJsonObject();
                // The id, service_type_id and language values are read and discarded. A missing
                // field still makes get return null, and the resulting NullPointerException is
                // caught at the end, so no view is updated past that point.
                service.get("id").getAsString();
                service.get("service_type_id").getAsString();
                String name = service.get("name").getAsString();
                int price = service.get("price").getAsInt();
                service.get("language").getAsString();
                String description = service.get("description").getAsString();
                // Number of passes the user holds for this service.
                int amount = payload.get("pass").getAsInt();
                final boolean isFree;
                final boolean isPaid;
                // With no pass the price is shown and charged. For example, pass 0 and price 50
                // show the price label followed by "50 VC", and the listeners get 50. With pass 3
                // the button says use pass, the mid button shows "x 3", and the listeners get 0.
                if (amount <= 0) {
                    MaterialTextView materialTextView = this.priceText;
                    materialTextView.setText(this.context.getResources().getString(R.string.visual_coins_balance_title) + " " + price + " VC");
                    this.actionButton.setText(this.context.getResources().getString(R.string.text_pay_title));
                    isFree = true;
                    isPaid = false;
                } else {
                    this.actionButton.setText(this.context.getResources().getString(R.string.use_pass));
                    this.midActionButton.setText("x " + amount);
                    isFree = false;
                    isPaid = true;
                }
                // The balance comes from the stored preferences, not from this reply, and is shown
                // as stored.
                String tokens = UserPrefs.getCoins(this.context);
                MaterialTextView materialTextView2 = this.balanceText;
                materialTextView2.setText(this.context.getResources().getString(R.string.your_balance_ph_title) + " " + tokens + " VC");
                this.topupLayout.setOnClickListener(new MultiActionClickListener(this.context, 1));
                this.quoteText.setText(description);
                this.nameText.setText(name);
                if (!this.language.equals("en")) {
                    // Visibility 0 is View.VISIBLE.
                    this.languageText.setVisibility(0);
                }
                TextInputEditText textInputEditText = this.textInputEditText;
                // The watcher is given the edit text before it is registered, so it can change
                // that field when text is typed.
                NewlineStrippingWatcher watcher = new NewlineStrippingWatcher();
                watcher.editText = textInputEditText;
                textInputEditText.addTextChangedListener(watcher);
                // The price, or 0 when a pass is used, is passed as the id, and the next callback
                // uses it as the amount deducted from the coin balance.
                int charge = isFree ? price : 0;
                this.actionButton.setOnLongClickListener(new CopyTextLongClickListener(this.textInputEditText, this.context, charge, this.dialog));
                this.actionButton.setOnClickListener(new CopyTextClickListener(this.textInputEditText, this.context, charge, this.dialog));
                // Fade-in of 300 ms for the revealed views and fade-out of 1300 ms for the loading
                // animation, which runs first.
                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setDuration(300L);
                AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                fadeOut.setDuration(1300L);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override // android.view.animation.Animation.AnimationListener
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override // android.view.animation.Animation.AnimationListener
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override // android.view.animation.Animation.AnimationListener
                    public void onAnimationEnd(Animation animation) {
                        // layoutFixed1 appears only in the branch where the price is paid, and
                        // midActionButton only in the branch where a pass is used.
                        if (isFree) {
                            TarotFetchCallback.this.layoutFixed1.setVisibility(0);
                        }
                        if (isPaid) {
                            TarotFetchCallback.this.midActionButton.setVisibility(0);
                        }
                        // Visibility 8 is View.GONE and removes the finished loading animation
                        // from the layout.
                        TarotFetchCallback.this.lottieView.setVisibility(8);
                        TarotFetchCallback.this.topupLayout.setVisibility(0);
                        TarotFetchCallback.this.actionButton.setVisibility(0);
                        TarotFetchCallback.this.areaLayout.setVisibility(0);
                        TarotFetchCallback.this.cardView.setVisibility(0);
                        TarotFetchCallback.this.topupLayout.startAnimation(fadeIn);
                        TarotFetchCallback.this.midActionButton.startAnimation(fadeIn);
                        TarotFetchCallback.this.actionButton.startAnimation(fadeIn);
                        TarotFetchCallback.this.areaLayout.startAnimation(fadeIn);
                        TarotFetchCallback.this.cardView.startAnimation(fadeIn);
                        TarotFetchCallback.this.layoutFixed1.startAnimation(fadeIn);
                    }
                });
                // Starting the fade-out is the last step. The listener above then reveals
                // everything, so no view shows before the loading animation has faded.
                this.lottieView.startAnimation(fadeOut);
                return;
            }
            // A failed reply logs its HTTP code and error body. If there is no error body, nothing
            // is logged.
            okhttp3.ResponseBody errorBody = response.errorBody();
            if (errorBody == null) {
                return;
            }
            try {
                Log.e("TagLog-TarotApi", "getTarot: failed: " + response.raw().code() + " " + errorBody.string());
            } catch (IOException e4) {
                e4.printStackTrace();
            }
        } catch (NullPointerException e5) {
            e5.printStackTrace();
        }
    }
}
