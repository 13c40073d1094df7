/*
 * Runs when the wait for a location fix ends without one, and unregisters the shared listener from
 * whichever of the helper's two managers is set.
 */
package handlers;

import model.LocationHelper;

/** Gives up waiting for a location fix: the helper's listener leaves both location managers. */
public final class LocationTimeoutRunnable implements Runnable {
    public final LocationHelper helper;

    public LocationTimeoutRunnable(LocationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        // Each manager is checked on its own because either may be null, and after removeUpdates
        // that manager sends the listener no further fixes.
        if (helper.locationManager != null) helper.locationManager.removeUpdates(helper.listener);
        if (helper.secondaryLocationManager != null) helper.secondaryLocationManager.removeUpdates(helper.listener);
    }
}
