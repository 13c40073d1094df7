/*
 * Dispatches a click by mode: 0 forwards to ArticlesPromoteHelper.openCoinStore, 1 starts
 * PremiumActivity, and any other value shows a create-an-account message sheet.
 */
package com.evvirio.vikiroom.messaging.channels;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.R;
import com.evvirio.vikiroom.buy.premium.PremiumActivity;
import com.evvirio.vikiroom.settings.transactions.TransactionActivity;

import app.ui.SheetDialogs;

public final class PremiumTransactionClickListener implements View.OnClickListener {

    // selects which of the shared click actions runs
    public final int mode;
    public final Context context;

    public PremiumTransactionClickListener(Context context_, int mode_) {
        mode = mode_;
        context = context_;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                ArticlesPromoteHelper.openCoinStore(context, view);
                break;
            }
            case 1: {
                Intent intent = new Intent(context, PremiumActivity.class);
                context.startActivity(intent);
                break;
            }
            default: {
                // This branch needs the stored context to be a TransactionActivity, because the
                // cast throws ClassCastException otherwise. The sheet uses that activity's context
                // field and takes its text from the activity's resources.
                TransactionActivity transaction = (TransactionActivity) context;
                SheetDialogs.showMessage(
                        transaction.context, transaction.getResources().getString(R.string.please_create_an_account));
            }
        }
    }
}
