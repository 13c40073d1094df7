/*
 * Click handler that starts the gift screen from the stored context.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.gifts.GiftActivity;

public final class GiftActivityOpener implements View.OnClickListener {
    public final Context context;

    public GiftActivityOpener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        // The intent carries no extras.
        context.startActivity(new Intent(context, GiftActivity.class));
    }
}
