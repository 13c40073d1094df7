/*
 * Click listener that dispatches on an action code: 0 sends a back press through a
 * RegisterPreferences dispatcher, 1 starts a purchase attempt in LootActivity, and any other code
 * opens EditProfile from a ProfileFragment and then runs BalanceLogger in the background.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.evvirio.vikiroom.gifts.LootActivity;
import com.evvirio.vikiroom.login.RegisterPreferences;
import com.evvirio.vikiroom.profile.EditProfile;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import app.encoding.CoroutineLauncher;
import app.ui.listeners.BalanceLogger;
import app.ui.listeners.ProfileFragment;

public final class MultiActionClickListener implements View.OnClickListener {
   public final int action;
   public final Object fragment;

   public MultiActionClickListener(Object var1, int var2) {
      this.action = var2;
      this.fragment = var1;
   }

   public final void onClick(View var1) {
      int var3 = this.action;
      Object var4 = this.fragment;
      switch (var3) {
         // Going through the dispatcher lets any enabled OnBackPressedCallback handle the press
         // instead of the activity's default back behaviour.
         case 0:
            var3 = RegisterPreferences.DEFAULT_FLAG;
            ((RegisterPreferences)var4).getOnBackPressedDispatcher().onBackPressed();
            break;
         case 1:
            var3 = LootActivity.DEFAULT_COUNT;
            ((LootActivity)var4).tryPurchase();
            break;
         default:
            ProfileFragment var6 = (ProfileFragment)var4;
            FragmentActivity var2 = var6.getActivity();
            var6.startActivity(new Intent(var2, EditProfile.class));
            Dispatchers var5 = Dispatchers.INSTANCE;
            // BalanceLogger runs on the IO dispatcher in a fresh scope, after the EditProfile
            // launch has been requested.
            CoroutineLauncher.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), null, new BalanceLogger(var6, null), 3);
      }

   }
}
