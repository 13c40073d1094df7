/*
 * Back-press callback that, while enabled, swallows back presses by doing nothing.
 */
package app.listeners;

import androidx.activity.OnBackPressedCallback;

public final class NoOpBackPressedCallback extends OnBackPressedCallback {
   public final void handleOnBackPressed() {
   }

   public NoOpBackPressedCallback(boolean var1) {
      super(var1);
   }
}
