/*
 * Click listener that routes by action code: 0 opens Auth from a Login screen, 1 opens
 * PremiumActivity from the held context, and any other code asks an EditProfile to open its image
 * cropper.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.buy.premium.PremiumActivity;
import com.evvirio.vikiroom.login.Auth;
import com.evvirio.vikiroom.login.Login;
import com.evvirio.vikiroom.profile.EditProfile;

public final class LoginNavClickListener implements View.OnClickListener {
   public final int action;
   public final Context context;

   public LoginNavClickListener(Context var1, int var2) {
      this.action = var2;
      this.context = var1;
   }

   public final void onClick(View var1) {
      int var3 = this.action;
      Context var2 = this.context;
      switch (var3) {
         case 0:
            int var4 = Login.ZERO;
            Login var5 = (Login)var2;
            // The Intent is built from Login's activityContext field rather than from the held
            // context itself.
            var2 = var5.activityContext;
            var5.startActivity(new Intent(var2, Auth.class));
            break;
         case 1:
            var2.startActivity(new Intent(var2, PremiumActivity.class));
            break;
         // The held context must be an EditProfile here, or the cast throws ClassCastException.
         default:
            var3 = EditProfile.defaultCode;
            ((EditProfile)var2).openImageCropper(20);
      }

   }
}
