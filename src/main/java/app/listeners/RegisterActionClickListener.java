/*
 * Click listener where action 0 runs configureImageCompression on a RegisterBase context and any
 * other action passes the context and the clicked view to ArticlesPromoteHelper.openPremium.
 */
package app.listeners;

import android.content.Context;
import android.view.View;

import com.evvirio.vikiroom.login.RegisterBase;
import com.evvirio.vikiroom.messaging.channels.ArticlesPromoteHelper;

public final class RegisterActionClickListener implements View.OnClickListener {
   public final int action;
   public final Context context;

   public RegisterActionClickListener(Context var1, int var2) {
      this.action = var2;
      this.context = var1;
   }

   public final void onClick(View var1) {
      int var3 = this.action;
      Context var2 = this.context;
      switch (var3) {
         // Action 0 requires the context to be a RegisterBase, or the cast fails.
         case 0:
            int var4 = RegisterBase.baseValue;
            ((RegisterBase)var2).configureImageCompression();
            break;
         default:
            ArticlesPromoteHelper.openPremium(var2, var1);
      }

   }
}
