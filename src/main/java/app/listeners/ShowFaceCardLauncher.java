/*
 * Function0 that, when invoked, launches RegisterBase.ShowFaceCardTask for the held RegisterBase
 * in a coroutine on the IO dispatcher and returns the launch result.
 */
package app.listeners;

import com.evvirio.vikiroom.login.RegisterBase;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import app.encoding.CoroutineLauncher;

import kotlin.jvm.functions.Function0;

public final class ShowFaceCardLauncher implements Function0 {
   public final RegisterBase registerBase;

   public ShowFaceCardLauncher(RegisterBase var1) {
      this.registerBase = var1;
   }

   public final Object invoke() {
      int var1 = RegisterBase.baseValue;
      Dispatchers var2 = Dispatchers.INSTANCE;
      // Each call makes a new scope that is not stored, so nothing here can cancel the task.
      return CoroutineLauncher.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), null, new RegisterBase.ShowFaceCardTask(this.registerBase, null), 3);
   }
}
