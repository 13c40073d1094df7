/*
 * Sends the use-service request with the stored user id, the language, fixed header values and a
 * bearer token built from the saved token. The charge and the typed text are not sent; they only
 * reach UseTarotCallback.
 */
package app.tarot;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.api2.MainApi;
import app.ui.UserPrefs;

public final class TarotRequests {
    public static void requestTarot(Context context, int i, String str, BottomSheetDialog fragment) {
        String authorization = "Bearer ".concat(UserPrefs.getToken(context));
        MainApi.service.useService(UserPrefs.getId(context), "1", UserPrefs.getLanguage(context), "4.1.0", "application/json", authorization).enqueue(new UseTarotCallback(context, i, str, fragment));
    }
}
