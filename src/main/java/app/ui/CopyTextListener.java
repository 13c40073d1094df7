/*
 * On click, shows the stored text through SheetDialogs.showMessage in the banner holder's context;
 * the text is fixed when the listener is built.
 */
package app.ui;

import android.view.View;

public final class CopyTextListener implements View.OnClickListener {

    public final StatusBannerHolder holder;
    public final String text;

    public CopyTextListener(StatusBannerHolder holder, String text) {
        this.holder = holder;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        SheetDialogs.showMessage(holder.context, text);
    }
}
