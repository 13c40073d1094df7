package app.measurement2;

import android.app.Service;

/**
 * Holds a reference to a service.
 */
public final class ServiceHolder {
    /**
     * Only holds the reference; does not manage the service's lifecycle.
     */
    public final Service service;

    public ServiceHolder(Service service) {
        this.service = service;
    }
}
