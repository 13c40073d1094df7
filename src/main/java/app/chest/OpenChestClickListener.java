/*
 * Click listener that ignores the clicked view and opens the history list from SheetDialogs using
 * the Context it was built with.
 */
package app.chest;

import android.content.Context;

import android.view.View;

import app.ui.SheetDialogs;

public final class OpenChestClickListener implements View.OnClickListener {
    public final Context callback;

    public OpenChestClickListener(Context callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        SheetDialogs.showHistoryList(callback);
    }
}
