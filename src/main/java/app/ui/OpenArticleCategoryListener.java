/*
 * Starts the article activity from the stored context, with the third entry of categories as the
 * "category" string extra.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.tiles.articles.ArticleActivity;

/**
 * Opens the article screen for the category at index 2.
 */
public final class OpenArticleCategoryListener implements View.OnClickListener {

    public final Context context;
    public final String[] categories;

    public OpenArticleCategoryListener(Context context, String[] categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public void onClick(View view) {
        Intent article = new Intent(context, ArticleActivity.class);
        // The array must hold at least three entries, or the click throws
        // ArrayIndexOutOfBoundsException. It is read at click time, so changes made to it after
        // construction show up here.
        article.putExtra("category", categories[2]);
        context.startActivity(article);
    }
}
