/*
 * Forwards a view click, with the context, category and bottom sheet captured at construction, to
 * the static ArticlesAdapter.copyArticleLink.
 */
package com.evvirio.vikiroom.messaging.channels;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ArticleSheetClickListener implements View.OnClickListener {

    public final Context context;
    public final String category;
    public final BottomSheetDialog sheet;

    /**
     * The constructor takes the sheet second, but the forwarded call passes the category second.
     */
    public ArticleSheetClickListener(Context context_, BottomSheetDialog sheet_,
                                     String category_) {
        context = context_;
        category = category_;
        sheet = sheet_;
    }

    @Override
    public final void onClick(View view) {
        ArticlesAdapter.copyArticleLink(context, category, sheet, view);
    }
}
