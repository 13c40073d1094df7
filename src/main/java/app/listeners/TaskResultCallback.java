/*
 * Task callback used two ways, depending on the object it wraps: on cancellation it treats the
 * target as a RegisterLocation, showing the unknown-location toast and turning auto location off,
 * and on success it passes the result to an app.ui.listeners.LocationResultHandler.
 */
package app.listeners;

import com.evvirio.vikiroom.R;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.evvirio.vikiroom.login.RegisterLocation;
import com.evvirio.vikiroom.profile.EditProfile;

import app.ui.AlertToasts;
import app.ui.listeners.LocationResultHandler;

public final class TaskResultCallback implements OnCanceledListener, OnSuccessListener {
   public final Object target;

   public TaskResultCallback(Object var1) {
      this.target = var1;
   }

   public void onCanceled() {
      RegisterLocation var1 = (RegisterLocation)this.target;
      AlertToasts.ToastMaker.showToastWithVibration(var1.activity, R.string.location_unknown);
      var1.setAutoLocation(false);
   }

   public void onSuccess(Object var1) {
      int var2 = EditProfile.defaultCode;
      ((LocationResultHandler)this.target).invoke(var1);
   }
}
