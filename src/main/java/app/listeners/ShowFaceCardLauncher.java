package app.listeners;

import com.evvirio.vikiroom.login.RegisterBase;

import app.coroutines.ContextHolder;
import app.coroutines.CoroutineContextProvider;
import app.coroutines.DispatcherHolder;
import app.coroutines.IoDispatcher;
import app.encoding.CoroutineLauncher;

import kotlin.jvm.functions.Function0;

/**
 * Starts the show-face-card task for the given RegisterBase on the IO dispatcher; the returned job
 * is not kept, so it cannot be cancelled here.
 */
public final class ShowFaceCardLauncher implements Function0 {
   public final RegisterBase registerBase;

   public ShowFaceCardLauncher(RegisterBase var1) {
      this.registerBase = var1;
   }

   public final Object invoke() {
      int var1 = RegisterBase.baseValue;
      ContextHolder var2 = DispatcherHolder.INSTANCE;
      return CoroutineLauncher.launch$default(CoroutineContextProvider.context(IoDispatcher.instance), null, new RegisterBase.ShowFaceCardTask(this.registerBase, null), 3);
   }
}
