/*
 * Handles the restore-account button in a bottom sheet: when the confirmation box is ticked, it
 * shows the button's loading state and sends an asynchronous restore request; otherwise it shows a
 * toast. The request's callback receives the Login, button, progress bar and sheet, so the outcome
 * is handled there.
 */
package app.listeners;

import com.evvirio.vikiroom.R;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.google.android.material.button.MaterialButton;
import com.evvirio.vikiroom.login.Login;

import app.api2.MainApi;
import app.ui.AlertToasts;

public final class RestoreAccountClickListener implements View.OnClickListener {
   public final CheckBox checkBox;
   public final Login login;
   public final com.google.android.material.bottomsheet.BottomSheetDialog sheet;
   public final MaterialButton button;
   public final ProgressBar progressBar;
   public final String body;
   public final Login loginScreen;

   public RestoreAccountClickListener(CheckBox var1, Login var2, com.google.android.material.bottomsheet.BottomSheetDialog var3, MaterialButton var4, ProgressBar var5, String var6, Login var7) {
      this.checkBox = var1;
      this.login = var2;
      this.sheet = var3;
      this.button = var4;
      this.progressBar = var5;
      this.body = var6;
      this.loginScreen = var7;
   }

   public final void onClick(View var1) {
      int var2 = Login.ZERO;
      if (this.checkBox.isChecked()) {
         Login var3 = this.login;
         var3.getClass();
         Log.d("TagLog-LoginActivity", "postRestoreAccount: start");
         MaterialButton var4 = this.button;
         ProgressBar var5 = this.progressBar;
         // Loading state is switched on before the request is queued, and this listener never
         // switches it off, leaving that to the callback.
         Login.setButtonLoading(var4, var5, true);
         // The stored body string is sent as it is, with a JSON content type.
         MainApi.instance.restore("4.1.0", "application/json", this.body).enqueue(new app.sheet.RestoreAccountCallback(var3, var4, var5, this.sheet));
      } else {
         // Restore requires the confirmation checkbox
         AlertToasts.ToastMaker.showToastWithVibration(this.loginScreen, R.string.fill_all_fields);
      }

   }
}
