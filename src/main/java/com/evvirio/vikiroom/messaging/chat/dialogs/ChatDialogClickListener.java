package com.evvirio.vikiroom.messaging.chat.dialogs;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.tiles.articles.ArticleActivity;

/**
 * Menu card listener; mode 1, the main menu's card, opens the article screen for the category at
 * index 2.
 */
public final class ChatDialogClickListener implements View.OnClickListener {

    public final int mode;
    public final Context context;
    public final String[] categories;

    public ChatDialogClickListener(int mode, Context context, String[] categories) {
        this.mode = mode;
        this.context = context;
        this.categories = categories;
    }

    @Override
    public void onClick(View view) {
        if (mode == 1) {
            Intent article = new Intent(context, ArticleActivity.class);
            article.putExtra("category", categories[2]);
            context.startActivity(article);
        }
    }
}
