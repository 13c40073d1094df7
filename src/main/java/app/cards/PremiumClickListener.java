/*
 * Opens PremiumActivity through the adapter's context each time the view is clicked.
 */
package app.cards;

import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.buy.premium.PremiumActivity;

public final class PremiumClickListener implements View.OnClickListener {
    public final PhotoAdapter adapter;
    public PremiumClickListener(PhotoAdapter adapter) {this.adapter = adapter;}
    @Override
    public final void onClick(View view) {
        // The context is read from the adapter at click time rather than kept at construction.
        Intent intent = new Intent(adapter.getContext(), PremiumActivity.class);
        adapter.getContext().startActivity(intent);
    }
}
