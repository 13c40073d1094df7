/*
 * Click listener that saves the sex preference on the RegisterPreferences screen it was built
 * with, repeating the save on each click.
 */
package app.listeners;

import android.view.View;

import com.evvirio.vikiroom.login.RegisterPreferences;

public final class PreferencesClickListener implements View.OnClickListener {
   public final RegisterPreferences preferences;

   public PreferencesClickListener(RegisterPreferences var1) {
      this.preferences = var1;
   }

   public final void onClick(View var1) {
      int var2 = RegisterPreferences.DEFAULT_FLAG;
      this.preferences.saveSexPreference();
   }
}
