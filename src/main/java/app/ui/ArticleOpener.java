/*
 * Click handler that opens the article screen, passing one entry of the stored category array as
 * the "category" extra.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.tiles.articles.ArticleActivity;

public final class ArticleOpener implements View.OnClickListener {
    public final Context context;
    public final String[] categories;

    public ArticleOpener(Context context, String[] categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(context, ArticleActivity.class);
        // Only index 3 is read, so the array needs at least four entries or the click throws
        // ArrayIndexOutOfBoundsException.
        intent.putExtra("category", categories[3]);
        context.startActivity(intent);
    }
}
