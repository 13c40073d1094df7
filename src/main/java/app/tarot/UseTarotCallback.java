package app.tarot;

import T9.D_2;
import T9.f_2;

import a6.o_2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.material.bottomsheet.b_2;
import com.evvirio.vikiroom.R;
import com.evvirio.vikiroom.games.GamesWeb;

import app.ui.AlertToasts;
import app.ui.UserPrefs;

import java.io.IOException;

public final class UseTarotCallback implements f_2<o_2> {
    public final Context context;
    public final b_2 dialog;
    public final int service_id;
    public final String seed;

    /**
     * The id is used as the number of coins to deduct, and the string is passed on as the game
     * seed.
     */
    public UseTarotCallback(Context context, int i, String str, b_2 fragment) {
        this.context = context;
        this.service_id = i;
        this.seed = str;
        this.dialog = fragment;
    }

    @Override // T9.f_2
    public void onFailure(T9.d_2<o_2> call, Throwable th) {
        th.getMessage();
    }

    @Override // T9.f_2
    public void onResponse(T9.d_2<o_2> call, D_2<o_2> response) {
        try {
            if (response.a.e() && response.b != null) {
                try {
                    if (((o_2) response.b).s("status").g().equals("error")) {
                        return;
                    }
                    // Coins are deducted locally only after the server reports success.
                    AlertToasts.showCenteredToast(this.context, this.context.getResources().getString(R.string.service_used));
                    UserPrefs.deductCoins(this.context, this.service_id);
                    Intent intent = new Intent(this.context, GamesWeb.class);
                    // The seed is appended to the URL without encoding.
                    intent.putExtra("link", "https://games-site.example/games/tarot?seed=" + this.seed);
                    this.context.startActivity(intent);
                    // The dialog is dismissed after the game activity starts.
                    this.dialog.dismiss();
                    return;
                } catch (NullPointerException e2) {
                    e2.printStackTrace();
                    return;
                }
            }
            C9.D_2 errorBody = response.c;
            if (errorBody == null) {
                return;
            }
            try {
                Log.e("TagLog-TarotApi", "useTarot: failed: " + response.a.B + " " + errorBody.h());
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        } catch (NullPointerException e4) {
            e4.printStackTrace();
        }
    }
}
