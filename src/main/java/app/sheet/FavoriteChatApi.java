/*
 * Sends add-to-favorites and remove-from-favorites requests for a chat through the shared MainApi
 * Retrofit client. On the asynchronous reply it shows a toast and keeps the static
 * GlobalChat.favoriteListDialog list and its adapter in step with the server. Both methods read
 * language and token from UserPrefs, build a Bearer authorization header and enqueue the call, so
 * they return before the server answers. The list changes only when the JSON status is "ok". An
 * "error" status, a non-2xx code or a null body leaves it untouched.
 */
package app.sheet;

import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Call;

import com.google.gson.JsonObject;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import app.api2.MainApi;
import app.ui.AlertToasts;
import app.ui.UserPrefs;

import com.evvirio.vikiroom.R;
import com.evvirio.vikiroom.messaging.GlobalChat;
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog;

import java.io.IOException;

/**
 * Holds only static request helpers; no instance state is shared between calls.
 */
public final class FavoriteChatApi {
    /**
     * The server reply is not parsed for chat data, so the caller must pass the Dialog that gets
     * appended to the local list once the server confirms.
     */
    public static void addToFavorites(Context context, String toChatId, String fromChatId, Dialog dialog) {
        String language = UserPrefs.getLanguage(context);
        String token = UserPrefs.getToken(context);
        // If the stored token is null, concat throws a NullPointerException here, outside the try
        // block, and no request is sent.
        String authorization = "Bearer ".concat(token);

        // The fixed literals go along with both chat ids on every call. Retrofit on Android
        // delivers onResponse and onFailure on the main thread, which is why the adapter can be
        // notified directly inside the callback.
        MainApi.instance.addChatToFavourites(toChatId, fromChatId, language, "4.1.0", "application/json", authorization).enqueue(new Callback<JsonObject>() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // isSuccessful means a 2xx code. A 2xx reply with no parsable body goes to the
                    // else branch, where errorBody is null, so only the toast and log run.
                    if (response.raw().isSuccessful() && response.body() != null) {
                        Log.d("TagLog-FavoriteApi", response.body().toString());
                        // If the "status" key is missing, get returns null and getAsString throws
                        // a NullPointerException. The catch below only prints it, so no toast
                        // appears.
                        String status = response.body().get("status").getAsString();
                        if (status.equals("error")) {
                            // The server's exact message text is matched. Any other error text
                            // falls back to the R.string.sww toast.
                            if (response.body().get("response").getAsString().equals("chat is already in favorites")){
                                AlertToasts.showCenteredToast(context, context.getResources().getString(R.string.already_into_favorites));
                            } else {
                                AlertToasts.showCenteredToast(context, context.getResources().getString(R.string.sww));
                                Log.e("TagLog-FavoriteApi", "addToFavoriteChats: status error // sww");
                            }
                        } else if (status.equals("ok")) {
                            AlertToasts.showCenteredToast(context, context.getResources().getString(R.string.added_to_favorites));
                            // Appended at the end of the shared list; nothing here checks whether
                            // the dialog is already present.
                            GlobalChat.favoriteListDialog.add(dialog);
                            // The adapter can be null. The list change is kept either way, and
                            // only the notify is skipped.
                            if(GlobalChat.adapterFavorite != null) {
                                GlobalChat.adapterFavorite.notifyDataSetChanged();
                            }
                        }
                    } else {
                        ResponseBody body = response.errorBody();
                        if (body != null) {
                            // body.string() consumes the error stream and may throw IOException.
                            // The catch swallows it, and the toast below is then skipped.
                            Log.e("TagLog-FavoriteApi", "addToFavoriteChats: failed: " + response.raw().message() + " " + body.string());
                        }
                        AlertToasts.ToastMaker.showToastWithVibration(context, R.string.sww);
                        Log.e("TagLog-FavoriteApi", "addToFavoriteChats: request failed // sww");
                    }
                } catch (NullPointerException | IOException e) {
                    e.printStackTrace();
                }
            }

            // Network or conversion failure: the stack trace is printed, but no toast is shown and
            // the list is unchanged.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * position is used as an index into GlobalChat.favoriteListDialog only when the reply arrives.
     * It must still point at the same chat by then, or a different entry is removed.
     */
    public static void removeFromFavorites(Context context, int position, String toChatId, String fromChatId) {
        String language = UserPrefs.getLanguage(context);

        String token = UserPrefs.getToken(context);
        String authorization = "Bearer ".concat(token);

        MainApi.instance.removeChatFromFavourites(toChatId, fromChatId, language, "4.1.0", "application/json", authorization).enqueue(new Callback<JsonObject>() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.raw().isSuccessful() && response.body() != null) {
                        Log.d("TagLog-FavoriteApi", response.body().toString());
                        String status = response.body().get("status").getAsString();
                        if (status.equals("error")) {
                            AlertToasts.showCenteredToast(context, context.getResources().getString(R.string.sww));
                            Log.e("TagLog-FavoriteApi", "removeFromFavoriteChats: status error // sww");
                        } else if (status.equals("ok")) {
                            // Removal happens before notifyDataSetChanged, so the adapter redraws
                            // from the shortened list.
                            GlobalChat.favoriteListDialog.remove(position);
                            String removed_from_favorites = context.getResources().getString(R.string.removed_from_favorites);
                            if(GlobalChat.adapterFavorite != null) {
                                GlobalChat.adapterFavorite.notifyDataSetChanged();
                            }
                            AlertToasts.showCenteredToast(context, removed_from_favorites);
                        }
                    } else {
                        ResponseBody body = response.errorBody();
                        if (body != null) {
                            Log.e("TagLog-FavoriteApi", "addToFavoriteChats: failed: " + response.raw().message() + " " + body.string());
                        }
                        // Unlike the add path, this failure uses a plain centered toast with no
                        // vibration.
                        AlertToasts.showCenteredToast(context, context.getResources().getString(R.string.sww));
                        Log.e("TagLog-FavoriteApi", "removeFromFavoriteChats: request failed // sww");
                    }
                } catch (NullPointerException | IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
