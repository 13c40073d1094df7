/*
 * Click handler that starts the coins purchase screen from the stored context.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.buy.VikiCoins;

public final class CoinsActivityOpener implements View.OnClickListener {
    public final Context context;

    public CoinsActivityOpener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        // No extras or flags are added to the intent.
        context.startActivity(new Intent(context, VikiCoins.class));
    }
}
