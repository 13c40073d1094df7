/*
 * Builds one text for the share sheet from the article at position: title, a blank line, body, a
 * blank line, then the detailed_article string and a fixed suffix.
 */
package app.gift.sheet;

import android.content.Context;
import android.view.View;

import app.article.Article;
import app.article.ArticleAdapter;
import com.evvirio.vikiroom.R;
import ui.share.ShareSheetKt;

/**
 * An article's "send to a chat" button: the article goes into one of my chats through the share
 * sheet, as the channels' feed sends it.
 */
public final class GiftSheetOpener implements View.OnClickListener {
    public final ArticleAdapter adapter;
    public final int position;
    public final Context context;

    public GiftSheetOpener(ArticleAdapter adapter, int position, Context context) {
        this.adapter = adapter;
        this.position = position;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Reads the list at click time with the position fixed at construction; a position past
        // the end throws IndexOutOfBoundsException.
        Article article = adapter.articles.get(position);
        ShareSheetKt.show(context, article.title + "\n\n" + article.body + "\n\n"
                + context.getResources().getString(R.string.detailed_article) + ", app.example");
    }
}
