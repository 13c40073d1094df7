/*
 * Back-press callback that calls finish() on the RegisterPreferences it holds.
 */
package app.listeners;

import androidx.activity.OnBackPressedCallback;

import com.evvirio.vikiroom.login.RegisterPreferences;

public final class FinishOnBackPressedCallback extends OnBackPressedCallback {
   public final RegisterPreferences preferences;

   public FinishOnBackPressedCallback(RegisterPreferences var1) {
      // Starts disabled, so back presses reach it only after something enables it.
      super(false);
      this.preferences = var1;
   }

   public final void handleOnBackPressed() {
      this.preferences.finish();
   }
}
