/*
 * On click, shows the buy string resource through SheetDialogs.showMessage. The text is resolved
 * from the holder's context on each click rather than once at construction.
 */
package app.ui;

import android.view.View;

import com.evvirio.vikiroom.R;

public final class ResourceStringListener implements View.OnClickListener {

    public final StatusBannerHolder holder;

    public ResourceStringListener(StatusBannerHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        SheetDialogs.showMessage(holder.context, holder.context.getResources().getString(R.string.buy));
    }
}
