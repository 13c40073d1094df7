/*
 * Click handler for a purchase button. When the text field is not blank, it enqueues a useService
 * request and hands the reply to UseServiceCallback, together with the entered text, the price and
 * the views to restore. While the request is pending, the button is hidden and the progress bar
 * shown; UseServiceCallback later reverses or completes that state. A blank field only shows a
 * vibrating toast.
 */
package app.sheet;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;

import app.api2.MainApi;
import app.ui.AlertToasts;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.evvirio.vikiroom.R;

import retrofit2.Call;

public final class PurchaseClickListener implements View.OnClickListener {
    public final TextInputEditText input;
    public final String userId;
    public final String category;
    public final Context context;
    /**
     * The price that UseServiceCallback applies to the locally stored coin balance after the
     * server accepts the purchase.
     */
    public final int amount;

    public final ProgressBar progressBar;
    public final MaterialButton button;
    public final String authToken;
    public final String deviceId;
    public final com.google.android.material.bottomsheet.BottomSheetDialog sheet;

    public PurchaseClickListener(TextInputEditText input, String userId, String category, Context context, int amount, ProgressBar progressBar, MaterialButton button, String authToken, String deviceId, com.google.android.material.bottomsheet.BottomSheetDialog sheet) {
        this.input = input;
        this.userId = userId;
        this.category = category;
        this.context = context;
        this.amount = amount;
        this.progressBar = progressBar;
        this.button = button;
        this.authToken = authToken;
        this.deviceId = deviceId;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        // Because of trim, whitespace-only input counts as empty, but the untrimmed text is what
        // gets passed on.
        if (!(input.getText() == null) && !input.getText().toString().trim().equals("")) {
            if(input.getText() == null) return;
            String value = input.getText().toString();
            Call<JsonObject> call = MainApi.instance.useService(userId, "2", deviceId, "4.1.0", "application/json", authToken);
            call.enqueue(new UseServiceCallback(progressBar, button, context, amount, userId, category, value, sheet));
            // Setting the button to GONE also stops further taps, so the request cannot be started
            // twice while it is pending.
            button.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            AlertToasts.ToastMaker.showToastWithVibration(context, R.string.empty_field_info);
        }
    }
}
