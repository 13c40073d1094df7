/*
 * Click listener where action 0 saves the sex preference on a RegisterPreferences context and any
 * other action opens EditProfile from the held context.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.login.RegisterPreferences;
import com.evvirio.vikiroom.profile.EditProfile;

public final class PreferencesNavClickListener implements View.OnClickListener {
   public final int action;
   public final Context context;

   public PreferencesNavClickListener(Context var1, int var2) {
      this.action = var2;
      this.context = var1;
   }

   public final void onClick(View var1) {
      int var3 = this.action;
      Context var2 = this.context;
      switch (var3) {
         // Action 0 needs the context to be a RegisterPreferences, or the cast throws
         // ClassCastException.
         case 0:
            int var4 = RegisterPreferences.DEFAULT_FLAG;
            ((RegisterPreferences)var2).saveSexPreference();
            break;
         default:
            var2.startActivity(new Intent(var2, EditProfile.class));
      }

   }
}
