/*
 * Handles the Retrofit reply to a transaction-history request by rebuilding the
 * TransactionActivity's transaction list and refreshing its screen. A successful reply with a body
 * is read as a JSON array, and each of its objects becomes a DialogItem. A TransactionMenu is then
 * attached to the action button, the list is faded in unless animate is set, the refresh spinner
 * stops and the adapter is notified. A transport failure only stops the spinner. An error status
 * or an empty body also logs the error body and shows a connection-error toast.
 */
package com.evvirio.vikiroom.settings.transactions;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import android.animation.Animator;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.ads.F80;
import com.evvirio.vikiroom.R;

import app.dialogs.DialogItem;
import app.dialogs.ErrorReporter;

import app.ui.AlertToasts;

import java.io.IOException;

import app.chat.menu.TransactionMenu;

public final class TransactionHistoryCallback implements Callback<JsonArray> {

    /**
     * Supplies the views and shared state (swipeRefresh, transactions, adapter, pageIndex) that
     * this callback reads and writes.
     */
    public final TransactionActivity activity;
    /**
     * Used for resources, toasts, the menu and the label call. It has the same type as activity.
     */
    public final TransactionActivity context;
    /**
     * When true, the list fade-in and the placeholder fade-out below are skipped.
     */
    public final boolean animate;

    public TransactionHistoryCallback(TransactionActivity activity, TransactionActivity context, boolean animate) {
        this.activity = activity;
        this.context = context;
        this.animate = animate;
    }

    @Override
    public final void onFailure(@NonNull Call<JsonArray> call, @NonNull Throwable t) {
        t.getMessage();
        // A transport failure shows no toast. It only stops the refresh spinner.
        activity.swipeRefresh.setRefreshing(false);
    }

    @Override
    public final void onResponse(@NonNull Call<JsonArray> call,
                                 @NonNull Response<JsonArray> response) {
        // The check uses the raw OkHttp status. A 2xx reply with a null body falls to the inner
        // else branch and is treated like an error.
        if (response.raw().isSuccessful()) {
            JsonArray responseBody = response.body();
            boolean success = responseBody != null;
            if (success) {
                // got the transaction list
                Log.d("TagLog-TransactionActivity", "getTransactionHistory: " + responseBody);
                try {
                    JsonArray dataArray = responseBody.getAsJsonArray();
                    F80 labels = new F80();
                    // pageIndex keeps the raw entry count even when entries below are skipped, and
                    // the menu and the empty check both use it.
                    activity.pageIndex = dataArray.size();
                    // rebuild the transaction list
                    activity.transactions.clear();
                    for (int i = 0; i < activity.pageIndex; ++i) {
                        try {
                            // A missing field makes get return null, which throws
                            // NullPointerException. A JSON null makes the getAs call throw
                            // UnsupportedOperationException. Both skip only this entry. An entry
                            // that is not an object throws IllegalStateException instead, which
                            // reaches the outer catch and stops the rebuild with the list partly
                            // filled.
                            JsonObject object = dataArray.get(i).getAsJsonObject();
                            String id = object.get("id").getAsString();
                            String title = object.getAsJsonObject().get("title").getAsString();
                            String subtitle = object.getAsJsonObject().get("subtitle").getAsString();
                            boolean increase = object.getAsJsonObject().get("increase").getAsBoolean();
                            int vcCount = object.getAsJsonObject().get("vcCount").getAsInt();
                            String date = object.getAsJsonObject().get("date").getAsString();
                            String img = object.getAsJsonObject().get("icon").getAsString();
                            String timeAgo = labels.a(context, date);
                            // Items are numbered from 1 by their raw position, so a skipped entry
                            // leaves a gap. For example, if the second of three entries fails, the
                            // kept items are numbered 1 and 3.
                            DialogItem dialogItem = new DialogItem(
                                    (i + 1),
                                    id,
                                    title,
                                    subtitle,
                                    increase,
                                    vcCount,
                                    timeAgo,
                                    img
                            );
                            activity.transactions.add(dialogItem);
                        } catch (NullPointerException | UnsupportedOperationException e) {
                            e.printStackTrace();
                        }
                    }
                    // The menu gets the raw entry count, not the number of items actually kept.
                    TransactionMenu menu = new TransactionMenu(
                            activity.adapter,
                            activity.transactions,
                            activity.pageIndex
                    );
                    menu.showMenu(context, activity.actionButton);
                    activity.actionButton.setVisibility(View.VISIBLE);
                    // Clicks on the action button go to an ErrorReporter built from this callback,
                    // the menu and the context.
                    activity.actionButton.setOnClickListener(new ErrorReporter(this, menu, context));
                } catch (NullPointerException | IllegalStateException e) {
                    e.printStackTrace();
                }
                // The fade-in runs only in this non-animated path, so the empty-result handling in
                // the end listener runs only here as well.
                if (!animate) {
                    // fade the list in and the placeholder out
                    activity.transactionList.setAlpha(0);
                    activity.transactionList.setVisibility(View.VISIBLE);
                    activity.transactionList.animate()
                            .alpha(1)
                            .setDuration(700)
                            .setListener(null);
                    // The placeholder fades out over 400 ms while the list fades in over 700 ms.
                    // The listener finishes the swap once the placeholder is transparent.
                    activity.emptyAnimation.animate()
                            .alpha(0)
                            .setDuration(400)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public final void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public final void onAnimationEnd(Animator animation) {
                                    activity.emptyAnimation.setVisibility(View.GONE);
                                    activity.swipeRefresh.setRefreshing(false);
                                    activity.swipeRefresh.setVisibility(View.VISIBLE);
                                    // With zero raw entries the refresh layout is hidden again,
                                    // and the loading animation and title are shown in its place.
                                    if (activity.pageIndex == 0) {
                                        activity.swipeRefresh.setVisibility(View.GONE);
                                        activity.loadingAnimation.setVisibility(View.VISIBLE);
                                        activity.titleView.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public final void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public final void onAnimationRepeat(Animator animation) {
                                }
                            });
                }
                // The spinner stops here right away in both paths. The animation end listener
                // stops it again later.
                activity.swipeRefresh.setRefreshing(false);
                // The list was rebuilt, so the whole data set is reported as changed.
                activity.adapter.notifyDataSetChanged();
            } else {
                // Retrofit gives a null errorBody for a successful response, so this branch
                // usually only stops the spinner and shows the toast.
                okhttp3.ResponseBody errorBody = response.errorBody();
                if (errorBody != null) {
                    try {
                        Log.e("TagLog-TransactionActivity", "getTransactionHistory: failed: " + response.raw().code() + " " + errorBody.string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                activity.swipeRefresh.setRefreshing(false);
                AlertToasts.showCenteredToast(context,
                        context.getResources().getString(R.string.msg_connection_error));
            }
        } else {
            // For a non-2xx status, any error body is logged with the status code before the
            // spinner stops and the toast appears.
            okhttp3.ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                try {
                    Log.e("TagLog-TransactionActivity", "getTransactionHistory: failed: " + response.raw().code() + " " + errorBody.string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            activity.swipeRefresh.setRefreshing(false);
            AlertToasts.showCenteredToast(context,
                    context.getResources().getString(R.string.msg_connection_error));
        }
    }
}
