/*
 * Handles the reply to an account-restore request made from a bottom sheet. An "ok" status shows a
 * confirmation and dismisses the sheet. An "error" status, a non-2xx reply, a network failure or a
 * caught exception shows or logs an error and calls Login.setButtonLoading with false, so the user
 * can try again.
 */
package app.sheet;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;

import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;

import app.ui.AlertToasts;

import com.evvirio.vikiroom.login.Login;
import com.google.android.material.button.MaterialButton;
import com.evvirio.vikiroom.R;

import java.io.IOException;

public final class RestoreAccountCallback implements Callback<JsonObject> {
    public final Context context;
    public final MaterialButton button;

    /**
     * The views are kept so the failure paths can leave the loading state. On success the sheet is
     * dismissed instead, and they are not reset.
     */
    public final ProgressBar progressBar;
    public final com.google.android.material.bottomsheet.BottomSheetDialog sheet;

    public RestoreAccountCallback(Context context, MaterialButton button, ProgressBar progressBar, com.google.android.material.bottomsheet.BottomSheetDialog sheet) {
        this.context = context;
        this.button = button;
        this.progressBar = progressBar;
        this.sheet = sheet;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        try {
            // Read once into result, so the null check and both status reads use the same object.
            JsonObject result = response.body();
            if (response.raw().isSuccessful() && result != null) {
                Log.e("TagLog-AuthApi", result + "");
                if (result.get("status").getAsString().equals("error")) {
                    AlertToasts.showCenteredToast(context, context.getResources().getString(R.string.sww));
                    Log.e("TagLog-AuthApi", "postRestoreAccount: status error // sww");
                    Login.setButtonLoading(button, progressBar, false);
                } else if(result.get("status").getAsString().equals("ok")) {
                    AlertToasts.showCenteredToast(context, context.getResources().getString(R.string.account_restored));
                    // The button is not reset here because the sheet that contains it is closed.
                    sheet.dismiss();
                    Log.d("TagLog-AuthApi", "postRestoreAccount: successfully");
                }
            } else {
                AlertToasts.ToastMaker.showToastWithVibration(context, R.string.sww);
                Log.e("TagLog-AuthApi", "postRestoreAccount: request failed // sww");
                ResponseBody body = response.errorBody();
                if (body != null) {
                    // body.string() can throw IOException. In that case the catch resets the
                    // button instead of the line below.
                    Log.e("TagLog-AuthApi", "authorization: failed: " + response.raw().message() + " " + body.string());
                }
                Login.setButtonLoading(button, progressBar, false);
            }
        } catch (NullPointerException | IOException e) {
            e.printStackTrace();
            Login.setButtonLoading(button, progressBar, false);
        }
    }

    /**
     * Covers transport errors and body-conversion failures, where no HTTP response is available.
     */
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        Login.setButtonLoading(button, progressBar, false);
        Log.e("TagLog-AuthApi", "Authorization: failed: " + t.getMessage());
        t.printStackTrace();
    }
}
