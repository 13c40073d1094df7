/*
 * Shows a list of articles as cards, sizes each card's text by its length, and wires each card's
 * buttons to share, gift and navigation listeners. When a row near the end is bound, it asks
 * MainApi for the next page. ArticlesPageCallback then appends the results and updates the public
 * page, hasMore and isLoading fields, which are shared between the two classes. The share classes
 * read articles, inflatedView and splitToSentences from the adapter, so those members are used
 * outside this class.
 */
package app.article;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.api2.MainApi;
import effects.ViewEffects;
import app.gift.sheet.GiftSheetOpener;
import app.ui.UserPrefs;
import app.ui.listeners.NavClickListener;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import com.evvirio.vikiroom.R;
import com.evvirio.vikiroom.messaging.tabs.ChatTabClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public final class ArticleAdapter extends RecyclerView.Adapter {

    /**
     * Holds the view from the most recent onCreateViewHolder call. ArticlesPageCallback posts its
     * insert notification through it, and ShareSheetOpener and ShareImageListener take their
     * Context or colour from it, so it stays null until the first row is created.
     */
    public View inflatedView;

    /**
     * Set from the response's ispage flag by ArticlesPageCallback; while it is false,
     * onBindViewHolder starts no page request.
     */
    public boolean hasMore;
    /**
     * Set here when a request is enqueued and cleared by ArticlesPageCallback on any response or
     * failure, so at most one request from this adapter is outstanding.
     */
    public boolean isLoading;

    public final String keyword;
    public final String filter;

    /**
     * Page number sent with the next request; ArticlesPageCallback increments it only after a
     * response whose status is ok.
     */
    public int page;

    /**
     * Backing list that ArticlesPageCallback appends to in place; the positions handed to click
     * listeners index into it.
     */
    public final ArrayList<Article> articles;

    public ArticleAdapter(ArrayList<Article> articles,
                          int page,
                          String keyword,
                          boolean hasMore,
                          String filter)
    {
        this.articles = articles;
        this.page = page;
        this.keyword = keyword;
        this.hasMore = hasMore;
        this.filter = filter;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater =
                LayoutInflater.from(parent.getContext());

        // Each new row gets a fresh article_view inflated without attaching it, and that view is
        // also remembered in inflatedView.
        inflatedView = layoutInflater
                .inflate(R.layout.article_view, parent, false);

        return new ArticleViewHolder(inflatedView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        var articleViewHolder = (ArticleViewHolder) holder;
        var article = articles.get(position);

        MaterialTextView title = articleViewHolder.title;
        title.setText(article.title);

        // An empty body shows the spinner; a body with text hides it.
        if (article.body.equals("")) {
            articleViewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            articleViewHolder.progressBar.setVisibility(View.GONE);
        }

        MaterialTextView body = articleViewHolder.body;
        body.setText(article.body);

        // The size checks below cascade: each threshold that passes overwrites the one before, so
        // the last true branch wins. For a 500-character body, 25, 24 and then 23 sp are set, and
        // 23 sp stays. An empty body leaves whatever size the view already had.
        int length = article.body.length();

        // Titles over 40 characters drop to 21 sp; shorter titles keep the view's current size.
        if (article.title.length() > 40) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
        }

        if (length > 0) {
            body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        }

        if (length > 350) {
            body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }

        if (length > 475) {
            body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        }

        if (length > 600) {
            body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        }

        if (length > 725) {
            body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
        }

        if (length > 850) {
            body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        }

        if (length > 1075) {
            body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }

        if (length > 1200) {
            body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }

        if (length > 1450) {
            body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        if (length > 1700) {
            body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }

        Context context = articleViewHolder.itemView.getContext();

        // The listeners capture the position at bind time, so a click acts on
        // articles.get(position) as the list stood at this bind.
        var shareSheetOpener = new ShareSheetOpener(this, position);
        articleViewHolder.moreButton
                .setOnClickListener(shareSheetOpener);

        var giftSheetOpener =
                new GiftSheetOpener(this, position, context);
        articleViewHolder.saveButton
                .setOnClickListener(giftSheetOpener);

        // hiddenButton is hidden, yet it is still given a NavClickListener.
        articleViewHolder.hiddenButton
                .setVisibility(View.GONE);
        articleViewHolder.hiddenButton
                .setOnClickListener(new NavClickListener(context, 1));

        var tabClickListener = new ChatTabClickListener(context, 1);
        articleViewHolder.linkButton
                .setOnClickListener(tabClickListener);

        ViewEffects.touchLocker
                .attachTo(articleViewHolder.linkButton);

        ViewEffects.touchLocker
                .attachTo(articleViewHolder.saveButton);

        ViewEffects.touchLocker
                .attachTo(articleViewHolder.moreButton);

        // Requests the next page four rows from the end, and again at the last row; no request
        // starts while one is in flight.
        if (hasMore && !isLoading && position == articles.size() - 4) {
            int pageNumber = page;
            // The stored token is prefixed with the Bearer scheme before it is passed to the
            // request.
            String token = "Bearer ".concat(UserPrefs.getToken(context));

            MainApi.instance
                    .getPostByPage(this.keyword, pageNumber, this.filter, "4.1.0",
                                   "application/json", token)
                    .enqueue(new ArticlesPageCallback(this, context));
            // Setting the flag right after enqueue blocks every later bind from sending another
            // request until the callback clears it.
            isLoading = true;
        }

        if (hasMore && !isLoading && position == articles.size() - 1) {
            int pageNumber = page;
            String token = "Bearer ".concat(UserPrefs.getToken(context));

            MainApi.instance
                    .getPostByPage(this.keyword, pageNumber, this.filter, "4.1.0",
                                   "application/json", token)
                    .enqueue(new ArticlesPageCallback(this, context));
            isLoading = true;
        }
    }

    @Override
    public final int getItemCount() {
        return articles.size();
    }

    /**
     * Wraps text into lines by whole words and returns them in order; ShareImageListener uses it
     * for both the heading and the body. For "aa bb cc" with lineLength 6, "aa" and "bb" fit in
     * "aa bb " (length 6), then 6 + 2 reaches 6, so "aa bb" is emitted and "cc" starts a new line,
     * giving ["aa bb", "cc"].
     */
    public final List<String> splitToSentences(String bodyText, int lineLength) {
        var stringTokenizer = new StringTokenizer(bodyText, " ");

        List<String> sbList = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();

        // Greedy wrap on spaces; each line drops its trailing space.
        while (stringTokenizer.hasMoreTokens()) {
            String nextToken = stringTokenizer.nextToken();

            // Using >= breaks a line as soon as its text plus the next word would reach
            // lineLength. A kept line therefore stays shorter than lineLength unless a single word
            // is longer. A first word of lineLength or more emits an empty line before it, because
            // the substring of an empty builder is "".
            if (stringBuilder.length() + nextToken.length() >= lineLength) {
                sbList.add(stringBuilder
                        .substring(0, Math.max(0, stringBuilder.length() - 1))
                );
                stringBuilder = new StringBuilder(nextToken.concat(" "));
            } else {
                stringBuilder.append(nextToken).append(" ");
            }
        }

        // Flushes the last line; empty input or input of only spaces yields a list holding one
        // empty string.
        sbList.add(stringBuilder
                .substring(0, Math.max(0, stringBuilder.length() - 1))
        );

        return sbList;
    }

    /**
     * Looks up a row's views once, when the row is inflated. Field names differ from their ids
     * (moreButton is R.id.share, saveButton is R.id.forward, linkButton is R.id.save), so check
     * the ids when editing the layout.
     */
    public static final class ArticleViewHolder extends RecyclerView.ViewHolder {

        public final MaterialTextView title;
        public final MaterialTextView body;

        public final ProgressBar progressBar;

        public final MaterialButton moreButton;
        public final MaterialButton saveButton;
        public final MaterialButton hiddenButton;
        public final MaterialButton linkButton;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            title
                    = itemView.findViewById(R.id.header);

            body
                    = itemView.findViewById(R.id.text);

            progressBar
                    = itemView.findViewById(R.id.progressArticles);
            // The spinner starts hidden; onBindViewHolder shows it only when the body is empty.
            progressBar.setVisibility(View.GONE);

            moreButton
                    = itemView.findViewById(R.id.share);

            saveButton
                    = itemView.findViewById(R.id.forward);

            hiddenButton
                    = itemView.findViewById(R.id.details);

            linkButton
                    = itemView.findViewById(R.id.save);
        }
    }
}
