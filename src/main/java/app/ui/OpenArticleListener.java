/*
 * Opens ArticleActivity with the entry at index 5 of the categories array as the "category" extra.
 * The array needs at least six entries or the click throws ArrayIndexOutOfBoundsException.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.tiles.articles.ArticleActivity;

public final class OpenArticleListener implements View.OnClickListener {

    public final Context context;
    public final String[] categories;

    public OpenArticleListener(Context context, String[] categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public void onClick(View view) {
        Intent article = new Intent(context, ArticleActivity.class);
        article.putExtra("category", categories[5]);
        context.startActivity(article);
    }
}
