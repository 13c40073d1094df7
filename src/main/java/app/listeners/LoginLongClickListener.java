/*
 * Long-click listener that returns true, consuming every long click without doing anything else.
 */
package app.listeners;

import android.view.View;

import com.evvirio.vikiroom.login.Login;

public final class LoginLongClickListener implements View.OnLongClickListener {
   public final boolean onLongClick(View var1) {
      int var2 = Login.ZERO;
      return true;
   }
}
