/*
 * Shows a paged feed of articles in a RecyclerView, with promotion entries mixed in, and lets the
 * user share an article as text, as a rendered image or as a copied link. onBindViewHolder fills
 * each row through MyViewHolder.setData. When the bound position nears the list's end, it calls
 * getArticles, which fetches the next page, appends parsed articles or promotions to the shared
 * list and posts a range-insert notification. Type 0 rows are regular articles, and any other type
 * is a promotion styled by ArticlesPromoteHelper. The view field holds the most recently inflated
 * row and supplies the context for the share sheet, the paint color and the posted notification.
 */
package com.evvirio.vikiroom.messaging.channels;

import retrofit2.Response;

import com.google.gson.JsonObject;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.evvirio.vikiroom.R;
import com.evvirio.vikiroom.messaging.GlobalChat;

import app.api2.MainApi;
import colors.ColorResolver;
import effects.ViewEffects;
import ui.share.ShareSheetKt;
import app.ui.AlertToasts;
import app.ui.UserPrefs;
import app.ui.SheetDialogs;
import app.ui.ThemeColors;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ArticlesAdapter extends RecyclerView.Adapter<ArticlesAdapter.MyViewHolder> {

    /**
     * The list is kept by reference and grows in place as pages arrive, so the caller's list sees
     * every appended item.
     */
    ArrayList<ArticlesModel> articles;
    /**
     * Page number sent with the next request. It is incremented only after a page is accepted.
     */
    int nextPage;
    String category;
    /**
     * Server flag for more pages. While it is false, the end-of-list triggers in onBindViewHolder
     * never fire.
     */
    boolean isNextPage;
    /**
     * True from the moment a request is sent until either callback runs, so binds in between start
     * no second request.
     */
    boolean isLoading;
    String language;
    boolean isDarkMode;
    ColorResolver colorView = new ColorResolver();
    /**
     * Overwritten by every onCreateViewHolder call. It is read for a context and for posting the
     * insert notification.
     */
    View view;
    /**
     * One helper per adapter, used both to style promotion rows and to build promotion items from
     * fetched data.
     */
    ArticlesPromoteHelper promote = new ArticlesPromoteHelper();

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout main;
        MaterialTextView header;
        MaterialTextView text;
        ProgressBar progressBar;
        MaterialTextView textHelper;
        MaterialButton share;
        MaterialButton forward;
        MaterialButton save;
        MaterialButton details;
        MaterialButton btnAction;

        /**
         * Looks up each widget once per inflated row. The progress bar starts hidden, and setData
         * shows it when the article text is empty.
         */
        public MyViewHolder(View view) {
            super(view);

            main = view.findViewById(R.id.main);
            header = view.findViewById(R.id.header);
            text = view.findViewById(R.id.text);
            progressBar = view.findViewById(R.id.progressArticles);
            progressBar.setVisibility(View.GONE);
            share = view.findViewById(R.id.share);
            forward = view.findViewById(R.id.forward);
            save = view.findViewById(R.id.save);
            details = view.findViewById(R.id.details);
            btnAction = view.findViewById(R.id.btn_action);
            textHelper = view.findViewById(R.id.helpTextIsn);
        }

        /**
         * Maps a category name to a header hex color, with one palette for dark mode and one for
         * light mode. A null or unlisted category gets #212121 in dark mode or #F1F1F1 in light
         * mode. For example, "Wellness" in light mode yields #E8F5E9, and in dark mode #00796B.
         */
        private String getColorByCategory(String category, boolean isDarkMode) {
            if(category == null)
                return (isDarkMode)?"#212121":"#F1F1F1";

            if(isDarkMode) {
                switch (category) {
                    case "Астрология":
                        return "#512DA8";
                    case "Психология":
                        return "#1976D2";
                    case "Wellness":
                        return "#00796B";
                    case "Интимология":
                        return "#E91E63";
                    case "Интересное":
                        return "#F9A825";
                    default:
                        return "#212121";
                }
            } else {
                switch (category) {
                    case "Астрология":
                        return "#EDE7F6";
                    case "Психология":
                        return "#E1F5FE";
                    case "Wellness":
                        return "#E8F5E9";
                    case "Интимология":
                        return "#FCE4EC";
                    case "Интересное":
                        return "#FFFDE7";
                    default:
                        return "#F1F1F1";
                }
            }
        }

        /**
         * Sets title and text, then the header background. promoteType 0 takes the category
         * palette, and any other value takes the theme's secondColor attribute. A title of 41 or
         * more characters gets a 22dip header text size.
         */
        public void setData(Context context, ArticlesModel articles, boolean isDarkMode, int promoteType) {
            this.header.setText(articles.getTitle());
            if(articles.getText().isEmpty()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            this.text.setText(articles.getText());
            if(promoteType == 0) {
                this.header.setBackgroundColor(
                        Color.parseColor(
                                getColorByCategory(articles.getCategory(), isDarkMode)));
            } else {
                this.header.setBackgroundColor(
                        ThemeColors.resolveThemeAttr(context,
                                R.attr.secondColor
                        )
                );
            }

            if(articles.getTitle().length() > 40)
                this.header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        }
    }

    // ✅ Constructor
    public ArticlesAdapter(ArrayList<ArticlesModel> articles, int nextPage, String category, boolean isNextPage, String language, boolean isDarkMode) {
        // No copy is made: the adapter and the caller share one list.
        this.articles = articles;
        this.nextPage = nextPage;
        this.category = category;
        this.isNextPage = isNextPage;
        this.language = language;
        this.isDarkMode = isDarkMode;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every inflation replaces the shared view field, so later share sheets and notifications
        // use this newest row.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_view, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint({"NonConstantResourceId", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        Context ownerContext = (holder.itemView.getContext() != null)?holder.itemView.getContext():null;

        // Without a context the row is left as it was bound before.
        if(ownerContext == null)
            return;

        ArticlesModel articlesModel = articles.get(position);
        holder.setData(ownerContext, articlesModel, isDarkMode, articlesModel.getType());

        Log.d("articlesModel", "promoteCounter: " + articlesModel.getType());
        Log.d("articlesModel", "size: " + articlesModel.getText().length());
        // Type 0 is a regular article: the four action buttons and the helper text show, and the
        // promotion button hides.
        if(articlesModel.getType() == 0) {
            holder.main.setBackgroundColor(colorView.getBackgroundColor(ownerContext));

            holder.share.setVisibility(View.VISIBLE);
            holder.forward.setVisibility(View.VISIBLE);
            holder.details.setVisibility(View.VISIBLE);
            holder.save.setVisibility(View.VISIBLE);
            holder.textHelper.setVisibility(View.VISIBLE);
            holder.btnAction.setVisibility(View.GONE);
            holder.save.setOnClickListener(v -> showHint(ownerContext, v));
            holder.share.setOnClickListener(v -> createBottomShareDialog(
                    articles.get(position).getId(),
                    articles.get(position).getTitle(),
                    articles.get(position).getText(),
                    view.getContext()
        ));
            // Forwards title, text and a localized suffix as one string through the app's share
            // sheet.
            holder.forward.setOnClickListener(v -> {
                ShareSheetKt.show(
                        ownerContext, articles.get(position).getTitle() +
                                "\n\n" + articles.get(position).getText()
                                + "\n\n" + ownerContext.getResources().getString(R.string.detailed_article)
                                + ", app.example");
            });
            holder.details.setOnClickListener(v -> openDetails(ownerContext, v));
            ViewEffects.buttonEffect.attachTo(holder.save);
            ViewEffects.buttonEffect.attachTo(holder.details);
            ViewEffects.buttonEffect.attachTo(holder.forward);
            ViewEffects.buttonEffect.attachTo(holder.share);
        } else {
            // Any non-zero type is a promotion. Only btnAction stays visible, and the helper fills
            // header, text and button for that type.
            holder.main.setBackgroundColor(colorView.resolveColor(ownerContext, R.attr.secondColor));

            holder.share.setVisibility(View.GONE);
            holder.forward.setVisibility(View.GONE);
            holder.details.setVisibility(View.GONE);
            holder.save.setVisibility(View.GONE);
            holder.btnAction.setVisibility(View.VISIBLE);
            holder.textHelper.setVisibility(View.GONE);

            ViewEffects.actionEffect.attachTo(holder.btnAction);
            this.promote.setupArticlePromotion(holder.header, holder.text, holder.btnAction, ownerContext, articlesModel.getType());
        }

        // Two triggers, four items from the end and at the last item, so a fast scroll that skips
        // one still requests the next page; no request starts while one is in flight.
        if (isNextPage && !isLoading && position == articles.size() - 4) {
            // With 20 items loaded, binding position 16 or 19 sends the request for page nextPage.
            getArticles(category, nextPage, ownerContext);
        }
        if (isNextPage && !isLoading && position == articles.size() - 1) {
            getArticles(category, nextPage, ownerContext);
        }
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void createBottomShareDialog(String id, String title, String text, Context context) {
        // The sheet takes the newest inflated row's context rather than the context parameter.
        BottomSheetDialog dialog = new BottomSheetDialog(view.getContext());
        dialog.setContentView(R.layout.article_share_dialog);
        MaterialCardView shareText = (MaterialCardView) dialog.findViewById(R.id.share_as_text);
        MaterialCardView shareAsImage = (MaterialCardView) dialog.findViewById(R.id.share_as_image);
        MaterialButton copy = (MaterialButton) dialog.findViewById(R.id.link);
        // Listeners are set and the sheet is shown only when all three controls exist in the
        // layout. Otherwise nothing appears.
        if(shareText != null && shareAsImage != null && copy != null) {
            // Share as text goes through the static bridge, which starts the chooser and then
            // closes the sheet.
            shareText.setOnClickListener(v -> shareTextClick(this, title, text, context, dialog, v));
            ViewEffects.touchGate.attachTo(shareText);
            shareAsImage.setOnClickListener((View view) -> {
                shareAsImage(title, text, context);
                dialog.dismiss();
            });
            ViewEffects.touchGate.attachTo(shareAsImage);
            // Copies this article's link and closes the sheet.
            copy.setOnClickListener(v -> copyArticleLink(context, dialog == null ? id : id, dialog, v));
            ViewEffects.touchGate.attachTo(copy);
            dialog.show();
        }
    }

    /**
     * The view argument only matches the click-listener shape. The toast vibrates as it shows.
     */
    public static void showHint(Context context, View view) {
        AlertToasts.ToastMaker.showToastWithVibration(context, R.string.hint_message);
    }

    /**
     * Details opens the app's main menu sheet, whatever the article.
     */
    public static void openDetails(Context context, View view) {
        SheetDialogs.showMainMenu(context);
    }

    public static void copyArticleLink(
            Context context, String id,
            BottomSheetDialog dialog, View view
    ) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The link carries the article id as the id query parameter, so id 57 ends in "?id=57".
        ClipData clip = ClipData.newPlainText("Article", "app.example/a/articles" + "?id=" + id);
        clipboard.setPrimaryClip(clip);
        AlertToasts.ToastMaker.showStringToast(context, R.string.share_link_desc);
        dialog.dismiss();
    }

    /**
     * Static bridge that lets the sheet's lambda reach the private shareAsText and then dismiss
     * the sheet.
     */
    public static void shareTextClick(
            ArticlesAdapter adapter,
            String title, String text,
            Context context, BottomSheetDialog dialog,
            View view
    ) {
        adapter.shareAsText(title, text, context);
        dialog.dismiss();
    }

    /**
     * Renders title and text onto the share background, inserts the bitmap into MediaStore images
     * and offers it through an image/jpeg send chooser. If the insert returns null, an error toast
     * with vibration is shown instead.
     */
    private void shareAsImage(String title, String text, Context context) {

        BitmapDrawable bitmapDrawable = writeTextOnDrawable(context, R.drawable.share_image_article, title, text);
        Bitmap b = bitmapDrawable.getBitmap();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("image/jpeg");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String imagePath = MediaStore.Images.Media.insertImage(context.getContentResolver(), b, "share_image", null);
        if(imagePath != null) {
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));
            context.startActivity(Intent.createChooser(sendIntent, null));
        } else {
            AlertToasts.ToastMaker.showToastWithVibration(context, R.string.write_up_error);
        }
    }

    /**
     * The shared text is the title, a blank line, the text, a blank line, and a localized suffix.
     */
    private void shareAsText(String title, String text, Context context) {
        Intent txtIntent = new Intent();
        txtIntent.setAction(Intent.ACTION_SEND);
        txtIntent.putExtra(Intent.EXTRA_TEXT, new StringBuilder().
                append("")
                .append(title)
                .append("\n\n")
                .append(text)
                .append("\n\n")
                .append(context.getResources().getString(R.string.detailed_article))
                .append(", app.example")
                .toString());
        txtIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(txtIntent, null));
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. For example, 27dp at density 1.5 gives
     * (int)(40.5 + 0.5) = 41.
     */
    private int convertToPixels(Context context, int nDP) {
        final float conversionScale = context.getResources().getDisplayMetrics().density;
        return (int) ((nDP * conversionScale) + 0.5f);
    }

    /**
     * Picks a dp font size and a line width in characters from the combined length of title and
     * text, so longer articles get smaller type and wider lines. For example, 250 characters give
     * 40dp and lines under 27 characters, while 1500 give 19dp and 59. Title lines wrap two
     * characters narrower and are drawn 4dp larger than the body.
     */
    private BitmapDrawable writeTextOnDrawable(Context context, int drawableId, String title, String text) {
        // Initialize bitmap and copy the bitmap
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);
        int size = title.length() + text.length();
        int textSize;
        int breakIterator;
        if(size < 300) {
            textSize = 40;
            breakIterator = 27;
        } else if(size < 600) {
            textSize = 32;
            breakIterator = 34;
        } else if(size < 1000) {
            textSize = 26;
            breakIterator = 42;
        } else if(size < 1800) {
            textSize = 19;
            breakIterator = 59;
        } else {
            textSize = 16;
            breakIterator = 70;
        }
        // Row spacing is three times the dp value, used directly as pixels with no density
        // scaling.
        double verticalDistance = textSize * 3;
        int messageBreaker = breakIterator;
        List<String> words = splitToSentences(text, messageBreaker);
        List<String> titles = splitToSentences(title, messageBreaker - 2);
        Typeface tf = Typeface.create("Roboto", Typeface.BOLD);
        // Initialize paint class for adjusting text parameters in drawable
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(view.getContext().getColor(R.color.white));
        paint.setTypeface(tf);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect textRect = new Rect();
        // Initialize canvas draw on bitmap
        Canvas canvas = new Canvas(bm);
        // Get the x-axis of bitmap
        float xPos = (canvas.getWidth() / 2) - 2;
        float yPos = canvas.getHeight() / 2;
        // Moves the baseline so that a single line sits vertically centered on mid-height.
        yPos = (int) (yPos - ((paint.descent() + paint.ascent()) / 2));
        // Places the first line above center by half the height of the body lines plus one spare
        // row, then one more row. With 10 body lines and 120px rows, that is 11 × 120 / 2 + 120 =
        // 780px above yPos.
        float startY = (int) (yPos - ((words.size() + 1) * verticalDistance / 2 + verticalDistance));
        int size1 = titles.size();
        // The text block starts one row below the title lines
        int numberOfRows = 1;
        paint.setTextSize(convertToPixels(context, textSize + 4));
        for (int i = 0; i < size1; ++i) {
            // Draw a number of lines
            canvas.drawText(titles.get(i), xPos, (float) (startY + i * (verticalDistance)), paint);
            ++numberOfRows;

        }
        paint.setTextSize(convertToPixels(context, textSize));
        for (int i = 0; i < words.size(); i++) {
            // Body line i lands at startY plus (title lines + 1 + i) rows. With two title lines,
            // the first body line sits three rows down, leaving one blank row below the titles.
            canvas.drawText(words.get(i), xPos, (float) (startY + (numberOfRows * verticalDistance) + i * verticalDistance), paint);
        }
        return new BitmapDrawable(context.getResources(), bm);
    }

    /**
     * Sets isLoading, then fetches the page asynchronously for this category and the adapter's
     * language, using a bearer token from stored preferences. Both callbacks clear isLoading.
     */
    public void getArticles(String category, int page, Context context) {
        isLoading = true;

        String token = "Bearer ".concat(UserPrefs.getToken(context));

        MainApi.service.getPostByPage(category, page, language, "4.1.0",
                "application/json", token)
                .enqueue(new retrofit2.Callback<JsonObject>() {
                    @Override
                    public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                        isLoading = false;
                        final String message = context.getResources().getString(R.string.write_up_error);

                        AlertToasts.showCenteredToast(context.getApplicationContext(), message);

                        t.printStackTrace();
                    }

                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                        isLoading = false;
                        // State changes only for a successful HTTP response whose status is "ok".
                        // Any other response just clears isLoading.
                        if (response.raw().isSuccessful()) {
                            JsonObject body = response.body();

                            if (body != null) {
                                final String result = body.get("status").getAsString();

                                if(result.equals("ok")) {

                                    try {
                                        // A missing ispage field makes get return null. The
                                        // exception is caught, and the previous flag is kept.
                                        isNextPage = body.get("ispage").getAsBoolean();
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }

                                    com.google.gson.JsonArray array = body.get("response").getAsJsonArray();

                                    // The page counts as consumed once its array is read, before
                                    // its items are parsed.
                                    nextPage += 1;

                                    final int oldSize = articles.size();
                                    final int size = array.size();
                                    for (int i = 0; i < size; i++) {
                                        JsonObject current = array.get(i).getAsJsonObject();

                                        // Each item needs id, title, article, category and
                                        // language. A missing field makes get return null, and the
                                        // chained call throws.
                                        String id = current.get("id").getAsString();
                                        String title = current.get("title").getAsString();
                                        String text = current.get("article").getAsString();
                                        String category = current.get("category").getAsString();
                                        String language = current.get("language").getAsString();
                                        // Every eighth article slot is taken by a promotion
                                        ++GlobalChat.articlesPromoteCounter;
                                        // With the counter at 5, an eight-item page turns its
                                        // third item (counter 8) into a promotion. That item's
                                        // title and text, together with the list, go to the helper
                                        // instead of becoming a type 0 article.
                                        if (GlobalChat.articlesPromoteCounter % 8 == 0) {
                                            promote.setupArticlePromotion(
                                                    title, text, context, articles);
                                        } else {
                                            ArticlesModel model = new ArticlesModel(id, title, text, category, language, 0);
                                            articles.add(model);
                                        }
                                    }

                                    // Posting through the row view runs the notification on that
                                    // view's UI thread. It covers every item appended since
                                    // oldSize.
                                    view.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyItemRangeInserted(oldSize, articles.size() - oldSize);
                                        }
                                    });

                                }

                            }

                        }

                    }
                });
    }

    /**
     * Greedy word wrap on single spaces. Words join the current line until adding the next word
     * would reach lengthToSplit characters, counting the trailing space. The line is then closed
     * without that trailing space. For example, "aa bbb cc" with limit 7: "aa " plus "bbb" gives
     * 6, so the line grows to "aa bbb ". Adding "cc" gives 9, which reaches 7, so "aa bbb" is
     * emitted and "cc" becomes the last line.
     */
    public List<String> splitToSentences(String str, int lengthToSplit) {
        StringTokenizer st = new StringTokenizer(str, " ");
        ArrayList<String> sentences = new ArrayList<>();
        StringBuilder currentSentense = new StringBuilder();
        String word;
        while (st.hasMoreTokens()) {
            word = st.nextToken();
            // A first word this long stays on the current line, which is still empty.
            if (currentSentense.length() > 0 && currentSentense.length() + word.length() >= lengthToSplit) {
                sentences.add(currentSentense.substring(0, currentSentense.length() - 1));
                currentSentense = new StringBuilder(word + " ");
            } else {
                currentSentense.append(word).append(" ");
            }
        }
        // Empty or all-space input adds no line.
        if (currentSentense.length() > 0) {
            sentences.add(currentSentense.substring(0, currentSentense.length() - 1));
        }
        return sentences;
    }
}
