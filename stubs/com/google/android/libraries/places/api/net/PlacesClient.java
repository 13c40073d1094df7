// Stand-in for the Places SDK client (com.google.android.libraries.places:places, not served
// here): the app makes one and asks it nothing.
package com.google.android.libraries.places.api.net;

/**
 * The library's client declares lookups such as fetchPlace; this one declares none.
 */
public interface PlacesClient {
}
