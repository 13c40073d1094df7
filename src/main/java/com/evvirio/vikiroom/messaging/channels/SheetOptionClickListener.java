/*
 * Serves two click actions from one class, chosen by the constructor that built it. The
 * constructor that takes the adapter sets mode 0 and forwards clicks to
 * ArticlesAdapter.shareTextClick. The constructor that takes strings sets mode 1, which shows the
 * default coins sheet and then dismisses the given bottom sheet.
 */
package com.evvirio.vikiroom.messaging.channels;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.ui.SheetDialogs;

public final class SheetOptionClickListener implements View.OnClickListener {

    // 0: forwards the click to the articles adapter, otherwise shows the coins sheet
    public final int mode;
    /**
     * Holds the ArticlesAdapter in mode 0 and a String in mode 1. onClick casts it back according
     * to mode, so the value and the mode must stay paired.
     */
    public final Object extra;
    public final String category;
    public final String language;
    public final Context context;
    public final BottomSheetDialog sheet;

    public SheetOptionClickListener(ArticlesAdapter extra_,
                                    String category_,
                                    String language_,
                                    Context context_,
                                    BottomSheetDialog sheet_) {
        mode = 0;
        extra = extra_;
        category = category_;
        language = language_;
        context = context_;
        sheet = sheet_;
    }

    /**
     * The parameter order differs from the other constructor, and the type of the last parameter
     * is what picks this overload.
     */
    public SheetOptionClickListener(Context context_,
                                    BottomSheetDialog sheet_,
                                    String category_,
                                    String language_,
                                    String extra_) {
        mode = 1;
        category = category_;
        language = language_;
        extra = extra_ ;
        context = context_;
        sheet = sheet_;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                ArticlesAdapter.shareTextClick((ArticlesAdapter) extra, category,
                        language, context, sheet, view);
                break;
            }
            default: {
                SheetDialogs.showCoinsSheetDefault(category, language, (String) extra, context);
                // The sheet is dismissed only on this path; in mode 0 it is passed on to
                // shareTextClick.
                sheet.dismiss();
            }
        }
    }
}
