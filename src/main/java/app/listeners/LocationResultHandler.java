package app.listeners;

import com.evvirio.vikiroom.R;
import android.location.Location;

import com.evvirio.vikiroom.login.RegisterLocation;

import app.ui.AlertToasts;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Handles the result of a location request; a null Location means no fix was available.
 */
public final class LocationResultHandler implements Function1 {
   public final RegisterLocation registerLocation;

   public LocationResultHandler(RegisterLocation var1) {
      this.registerLocation = var1;
   }

   public final Object invoke(Object var1) {
      Location var2 = (Location)var1;
      RegisterLocation var3 = this.registerLocation;
      if (var2 != null) {
         int var4 = RegisterLocation.NO_FLAGS;
         var3.resolveAddress(var2.getLatitude(), var2.getLongitude());
      } else {
         // This runs only when no fix was available, so automatic location is switched off and
         // the error toast shown.
         AlertToasts.ToastMaker.showToastWithVibration(var3.activity, R.string.location_unknown);
         var3.setAutoLocation(false);
      }
      return Unit.INSTANCE;
   }
}
