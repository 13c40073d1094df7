/*
 * Handles the reply to the use-service request. When the reply succeeds and its status is not
 * "error", it shows a toast, deducts the charge given at construction from the stored coins, opens
 * GamesWeb at the tarot page with the typed text as the seed, and closes the bottom sheet. Failed
 * replies only log the error body.
 */
package app.tarot;

import retrofit2.Response;
import retrofit2.Callback;

import com.google.gson.JsonObject;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvirio.vikiroom.R;
import com.evvirio.vikiroom.games.GamesWeb;

import app.ui.AlertToasts;
import app.ui.UserPrefs;

import java.io.IOException;

public final class UseTarotCallback implements Callback<JsonObject> {
    public final Context context;
    public final BottomSheetDialog dialog;
    public final int service_id;
    public final String seed;

    public UseTarotCallback(Context context, int i, String str, BottomSheetDialog fragment) {
        this.context = context;
        this.service_id = i;
        this.seed = str;
        this.dialog = fragment;
    }

    @Override // T9.f_2
    public void onFailure(retrofit2.Call<JsonObject> call, Throwable th) {
        th.getMessage();
    }

    @Override // T9.f_2
    public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
        try {
            // A 2xx reply with a body is required before any coins are deducted or the game is
            // opened.
            if (response.raw().isSuccessful() && response.body() != null) {
                try {
                    if (((JsonObject) response.body()).getAsJsonPrimitive("status").getAsString().equals("error")) {
                        return;
                    }
                    AlertToasts.showCenteredToast(this.context, this.context.getResources().getString(R.string.service_used));
                    // service_id is the charge from the action button listeners, so it is 0 when a
                    // pass was used and the balance stays the same.
                    UserPrefs.deductCoins(this.context, this.service_id);
                    Intent intent = new Intent(this.context, GamesWeb.class);
                    // The seed is the full text the user entered, appended after the base URL and
                    // the tarot path.
                    intent.putExtra("link", app.api2.ServerConfig.getBaseUrl() + "games/tarot?seed=" + this.seed);
                    this.context.startActivity(intent);
                    // The sheet closes only after the activity is started. On error status or
                    // failure it stays open, so the user can try again.
                    this.dialog.dismiss();
                    return;
                } catch (NullPointerException e2) {
                    e2.printStackTrace();
                    return;
                }
            }
            okhttp3.ResponseBody errorBody = response.errorBody();
            if (errorBody == null) {
                return;
            }
            try {
                Log.e("TagLog-TarotApi", "useTarot: failed: " + response.raw().code() + " " + errorBody.string());
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        } catch (NullPointerException e4) {
            e4.printStackTrace();
        }
    }
}
