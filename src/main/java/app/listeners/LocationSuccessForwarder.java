/*
 * Passes a location task's success result to a LocationResultHandler, which resolves an address
 * from a non-null Location or reports an unknown location when the result is null.
 */
package app.listeners;

import com.google.android.gms.tasks.OnSuccessListener;
import com.evvirio.vikiroom.login.RegisterLocation;

public final class LocationSuccessForwarder implements OnSuccessListener {
   public final LocationResultHandler locationHandler;

   public LocationSuccessForwarder(LocationResultHandler var1) {
      this.locationHandler = var1;
   }

   public final void onSuccess(Object var1) {
      int var2 = RegisterLocation.NO_FLAGS;
      this.locationHandler.invoke(var1);
   }
}
