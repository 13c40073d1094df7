/*
 * Click listener where action 0 leaves the RegisterStart screen for Login and any other action
 * opens PremiumActivity from a ProfileFragment.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evvirio.vikiroom.buy.premium.PremiumActivity;
import com.evvirio.vikiroom.login.Login;
import com.evvirio.vikiroom.login.RegisterStart;

import app.ui.listeners.ProfileFragment;

public final class StartNavClickListener implements View.OnClickListener {
   public final int action;
   public final Object host;

   public StartNavClickListener(Object var1, int var2) {
      this.action = var2;
      this.host = var1;
   }

   public final void onClick(View var1) {
      Object var2 = this.host;
      switch (this.action) {
         case 0:
            int var3 = RegisterStart.DEFAULT_FLAG;
            RegisterStart var4 = (RegisterStart)var2;
            var4.startActivity(new Intent(var4, Login.class));
            // finishAffinity() runs after the Login launch is requested and closes this activity
            // together with the ones below it in the task that share its affinity, so back does
            // not return to them.
            var4.finishAffinity();
            break;
         default:
            Fragment var5 = (ProfileFragment)var2;
            Context var6 = var5.requireContext();
            var5.startActivity(new Intent(var6, PremiumActivity.class));
      }

   }
}
