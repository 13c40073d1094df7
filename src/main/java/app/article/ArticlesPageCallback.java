/*
 * Handles the result of a page request started by ArticleAdapter. It clears the adapter's
 * isLoading flag on both failure and response. On an ok status it updates hasMore and page,
 * appends the returned articles to the adapter's list and notifies the inserted range. HTTP errors
 * and null bodies end silently, while transport failures and non-ok statuses show an error toast.
 */
package app.article;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.gson.JsonObject;
import app.ui.AlertToasts;

import com.evvirio.vikiroom.R;

public final class ArticlesPageCallback implements Callback<JsonObject> {

    public final Context context;
    public final ArticleAdapter adapter;

    public ArticlesPageCallback(ArticleAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public final void onFailure(Call<JsonObject> call, Throwable t) {
        adapter.isLoading = false;
        AlertToasts.ToastMaker
                .showToastWithVibration(context, R.string.error_message);
        t.printStackTrace();
    }

    @Override
    public final void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        ArticleAdapter adapter = this.adapter;
        // Cleared before any early return, so a later bind near the end can request again.
        adapter.isLoading = false;
        if (!response.raw().isSuccessful()) {
            return;
        }

        var responseJson = response.body();

        if(responseJson == null) {
            return;
        }

        if (responseJson.get("status").getAsString().equals("ok")) {
            try {
                // When ispage is absent, get returns null and getAsBoolean throws; the catch
                // leaves hasMore unchanged.
                adapter.hasMore = responseJson.get("ispage").getAsBoolean();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            var res = responseJson.get("response").getAsJsonArray();

            adapter.page += 1;

            var loopLength = res
                    .size();

            // Captured before appending: with 10 articles and 5 results, the notified range covers
            // positions 10 to 14.
            int firstInserted = adapter.articles.size();

            for (int i = 0; i < loopLength; i++) {
                var objJson = res.get(i).getAsJsonObject();

                // Each item must carry id, title and article fields; the article field becomes the
                // body.
                var id = objJson.get("id").getAsString();
                var articleTitle = objJson.get("title").getAsString();
                var article = objJson.get("article").getAsString();

                var newArticle = new Article(id, articleTitle, article);

                adapter.articles.add(newArticle);
            }

            // The notification is posted to inflatedView's message queue rather than sent from
            // inside the callback.
            adapter.inflatedView.post(new Runnable() {

                @Override
                public final void run() {
                    adapter.notifyItemRangeInserted(firstInserted, loopLength);
                }
            });
        } else {
            AlertToasts.ToastMaker
                    .showToastWithVibration(context, R.string.error_message);
        }
    }
}
