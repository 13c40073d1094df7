/*
 * Buys a game with in-app coins, comparing the stored coin balance with the price held in
 * gameInfo.position. If the balance is short, it shows a toast and opens the coin wallet screen.
 * Otherwise it swaps the button for a progress bar and enqueues a buyGame request. The request's
 * BuyGameCallback receives the same views, the price, the game link and the sheet to finish the
 * purchase.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.evvirio.vikiroom.R;
import com.evvirio.vikiroom.buy.VikiCoins;
import com.evvirio.vikiroom.games.GamesActivity;

import app.api2.MainApi;
import app.gamelist.BuyGameCallback;
import app.gamelist.GameModel;

public final class PurchaseCoinsListener implements View.OnClickListener {

    public final Context context;
    public final GameModel gameInfo;
    public final ProgressBar progressBar;
    public final MaterialButton button;
    public final String token;
    public final BottomSheetDialog bottomSheet;

    public PurchaseCoinsListener(Context context, GameModel gameInfo, ProgressBar progressBar, MaterialButton button, String token, BottomSheetDialog bottomSheet) {
        this.context = context;
        this.gameInfo = gameInfo;
        this.progressBar = progressBar;
        this.button = button;
        this.token = token;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View view) {
        String coinsValue = UserPrefs.getCoins(context);
        // The stored balance must be an integer string, or NumberFormatException is thrown. A
        // balance equal to the price is enough: 50 coins against a price of 50 takes the purchase
        // branch, while 49 opens the wallet.
        int userCoins = Integer.parseInt(coinsValue);
        if (userCoins < gameInfo.position) {
            AlertToasts.ToastMaker.showToastWithVibration(context, R.string.buy_coins);
            Intent wallet = new Intent(context, VikiCoins.class);
            context.startActivity(wallet);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // Hiding the button keeps a second tap from sending another request while this one is
            // pending; both views are handed to the callback.
            button.setVisibility(View.GONE);

            int index = GamesActivity.defaultFlag;
            BottomSheetDialog dialog = bottomSheet;

            // Mode 0 is MODE_PRIVATE. The token read here goes into the Bearer header, while the
            // constructor's token field is sent separately as the request's first argument.
            SharedPreferences preferences = context.getSharedPreferences("User", 0);
            String bearerAuth = "Bearer ";
            String authToken = preferences.getString("token", "");
            String authTokenString = bearerAuth + authToken;

            String language = UserPrefs.getLanguage(context);

            // enqueue runs the call asynchronously, so onClick returns before any result; the
            // outcome is handled entirely in BuyGameCallback.
            MainApi.service.buyGame(
                    token, gameInfo.slug, language, "4.1.0",
                    "application/json", authTokenString).enqueue(
                    new BuyGameCallback(context, button, progressBar, gameInfo.position, gameInfo.link, dialog)
            );
        }
    }
}
