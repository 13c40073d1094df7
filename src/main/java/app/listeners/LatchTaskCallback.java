/*
 * Task callback with two uses, chosen by the object it wraps: as a failure listener it reports an
 * unknown location on a RegisterLocation, and as a continuation it releases a CountDownLatch.
 */
package app.listeners;

import com.evvirio.vikiroom.R;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.evvirio.vikiroom.login.RegisterLocation;

import app.ui.AlertToasts;

import java.util.concurrent.CountDownLatch;

public final class LatchTaskCallback implements OnFailureListener, Continuation {
   // Holds a RegisterLocation when used as failure listener, a CountDownLatch when used as continuation
   public final Object latch;

   public LatchTaskCallback(Object var1) {
      this.latch = var1;
   }

   public void onFailure(Exception var1) {
      int var2 = RegisterLocation.NO_FLAGS;
      RegisterLocation var3 = (RegisterLocation)this.latch;
      AlertToasts.ToastMaker.showToastWithVibration(var3.activity, R.string.location_unknown);
      var3.setAutoLocation(false);
   }

   /**
    * Counts down once without looking at the task's result or error, so a waiting thread is
    * released either way.
    */
   public final Object then(Task var1) {
      ((CountDownLatch)this.latch).countDown();
      return null;
   }
}
