/*
 * Click listener whose action code picks the handler: 0 saves the sex preference on a
 * RegisterPreferences host, and any other code opens PremiumActivity from a ProfileFragment.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evvirio.vikiroom.buy.premium.PremiumActivity;
import com.evvirio.vikiroom.login.RegisterPreferences;

import app.ui.listeners.ProfileFragment;

public final class FragmentPremiumClickListener implements View.OnClickListener {
   public final int action;
   public final Object fragment;

   public FragmentPremiumClickListener(Object var1, int var2) {
      this.action = var2;
      this.fragment = var1;
   }

   public final void onClick(View var1) {
      // The host object must match the cast for its action code, or the click throws
      // ClassCastException.
      switch (this.action) {
         case 0:
            int var2 = RegisterPreferences.DEFAULT_FLAG;
            ((RegisterPreferences)this.fragment).saveSexPreference();
            break;
         default:
            Fragment var3 = (ProfileFragment)this.fragment;
            // requireContext() throws IllegalStateException if the fragment is no longer attached.
            Context var4 = var3.requireContext();
            var3.startActivity(new Intent(var4, PremiumActivity.class));
      }

   }
}
