/*
 * Loads articles from the server and shows them in a ViewPager2 once data arrives. onViewCreated
 * hides the pager and starts a Handler loop that calls getArticles while the Lottie loading
 * animation is visible. Each ok response adds parsed ArticlesModel entries to the shared articles
 * list. It then fades the animation out to reveal the pager and sets a new ArticlesAdapter over
 * the whole list. The requestInFlight flag, the list and the handler are fields shared by the loop
 * and the Retrofit callbacks.
 */
package com.evvirio.vikiroom.messaging.channels;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.api2.MainApi;
import app.ui.UserPrefs;

import com.airbnb.lottie.LottieAnimationView;
import com.evvirio.vikiroom.R;
import com.evvirio.vikiroom.messaging.GlobalChat;

import java.io.IOException;
import java.util.ArrayList;

public class ArticlesFragment extends Fragment {

	private final String TAG = "TagLog-ArticleActivity";
	ViewPager2 viewPager2;
	ArrayList<ArticlesModel> articles = new ArrayList<>();
	ArticlesPromoteHelper promote = new ArticlesPromoteHelper();
	LottieAnimationView lottieLoading;
	/**
	 * Built without a Looper argument, so it posts to the looper of the thread that constructs the
	 * fragment, and the retry loop runs there.
	 */
	Handler handler = new Handler();
	Runnable runnable;
	/**
	 * Set just before enqueue and cleared in both callbacks, so a slow request is not doubled by
	 * the next tick.
	 */
	boolean requestInFlight;

	private void runAsyncArticles(final Context context) {
		runnable = new Runnable() { // retries loading while the loading animation is shown
			public void run() {
				// The loop ends once a successful response starts the fade-out or the animation
				// is GONE, and it sends a new request only when none is in flight.
				if (lottieLoading.getVisibility() == View.VISIBLE) {
					if (!requestInFlight) {
						getArticles("allWithoutAstrology", 1, context);
					}
					handler.postDelayed(this, 6000);
				} else {
					handler.removeCallbacksAndMessages(null);
				}
			}
		};
		// The first attempt runs after 50 ms, and the runnable then reposts itself every 6000 ms.
		handler.postDelayed(runnable, 50);
	}

	public void getArticles(String category, int page, Context context) {
		// The token and language are read from UserPrefs on every call, so a changed login or
		// language applies to the next retry.
		String authorization = "Bearer ".concat(UserPrefs.getToken(context));
		String acceptLanguage = UserPrefs.getLanguage(context);

		Call<JsonObject> call=MainApi.instance.getPostByCategory(
				category,acceptLanguage,"4.1.0","application/json",authorization
		);
		requestInFlight = true;
		call.enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				requestInFlight = false;
				// Only a 2xx response with a parsed body is handled; any other response with an
				// error body is only logged, so the loop keeps retrying.
				if (response.raw().isSuccessful() && response.body() != null) {
					Object body = response.body();
					Log.d("ArticlesFragment", "Articles: " + body);
					JsonObject responseObj = (JsonObject) body;
					String status = responseObj.get("status").getAsString();
					if (status.equals("ok")) {
						boolean isPage = false;
						try {
							// A missing ispage key makes get return null and the call throw
							// NullPointerException, which is caught, so isPage stays false.
							isPage = ((JsonObject) body).get("ispage").getAsBoolean();
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						JsonArray response1 = responseObj.get("response").getAsJsonArray();
						int length1 = response1.size();
						// The adapter gets the next page number, for example 2 after page 1.
						int currentpage = page + 1;
						for (int i1 = 0; i1 < length1; i1++) {
							JsonObject obj1 = response1.get(i1).getAsJsonObject();
							String article_postid = obj1.get("id").getAsString();
							String article_title = obj1.get("title").getAsString();
							String article_post = obj1.get("article").getAsString();
							String article_category = obj1.get("category").getAsString();
							String article_language = obj1.get("language").getAsString();
							GlobalChat.articlesPromoteCounter++;
							// The counter is not reset per request. With 5 already counted, a
							// 10-article response hands its 3rd article (count 8) to the promotion
							// helper before that article is added.
							if (GlobalChat.articlesPromoteCounter % 8 == 0) {
								promote.setupArticlePromotion(article_title, article_post, context, articles);
							}
							ArticlesModel article = new ArticlesModel(article_postid, article_title, article_post, article_category, article_language, 0);
							articles.add(article);
						}
						if (lottieLoading.getVisibility() == View.VISIBLE) {
							handler.removeCallbacks(runnable);
							lottieLoading.animate().alpha(0f)
									.setDuration(300)
									.setListener(new Animator.AnimatorListener() {
										@Override
										public void onAnimationStart(Animator animation) {

										}

										@Override
										public void onAnimationEnd(Animator animation) {
											lottieLoading.setVisibility(View.GONE);
											viewPager2.setVisibility(View.VISIBLE);
										}

										@Override
										public void onAnimationCancel(Animator animation) {

										}

										@Override
										public void onAnimationRepeat(Animator animation) {

										}
									});

						}
						// An empty page adds one end marker, built from string resources with the
						// value 1, in place of articles.
						if (length1 == 0) {
							ArticlesModel article = new ArticlesModel(context.getResources().getString(R.string.finished), context.getResources().getString(R.string.start_next_channel), 1);
							articles.add(article);
						}
						// Masks uiMode to its night bits; isNightMode is true only for
						// UI_MODE_NIGHT_YES.
						int currentNightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
						boolean isNightMode = currentNightMode == Configuration.UI_MODE_NIGHT_YES;
						// Each ok response replaces the adapter with a new one over the whole
						// accumulated list.
						viewPager2.setAdapter(new ArticlesAdapter(articles, currentpage, category, isPage, acceptLanguage, isNightMode));
					}
				} else if (response.errorBody() != null) {
					try {
						Log.e(TAG, "getArticles: failed: " + response.raw().code() + " " + response.errorBody().string());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable e) {
				requestInFlight = false;
				e.printStackTrace();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		return layoutInflater.inflate(R.layout.fragment_articles, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewPager2 = requireView().findViewById(R.id.viewPager2);
		viewPager2.setVisibility(View.GONE);
		lottieLoading = requireView().findViewById(R.id.loading_dots);
		Context context = getContext();
		if (context == null) return;
		// A rebuilt view loads the first page again, so the articles of the old view go first.
		articles.clear();
		runAsyncArticles(context);
	}

	@Override
	public void onDestroyView() {
		// Stops the retry loop so that it does not run after the view it reads is gone.
		handler.removeCallbacks(runnable);
		super.onDestroyView();
	}
}
