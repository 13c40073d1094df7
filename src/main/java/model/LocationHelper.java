/*
 * Plain mutable holder shared by the location lookup and LocationTimeoutRunnable, with public
 * fields that stay null until they are filled.
 */
package model;

import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

/**
 * The location lookup of RegisterGeo: the two location managers the listener is registered with,
 * the handler holding the timeout and the timeout itself.
 */
public final class LocationHelper {
    public LocationManager locationManager;
    /**
     * Either manager may stay null, so the timeout checks each one before unregistering listener.
     */
    public LocationManager secondaryLocationManager;
    public Handler handler;
    public LocationListener listener;
    public Runnable timeoutRunnable;
}
