/*
 * Marker subclass for API level 24 that inherits all behavior from ApiLevel21Util unchanged.
 */
package app.ads.debug;

import android.annotation.TargetApi;

@TargetApi(24) 
public class ApiLevel24Util extends ApiLevel21Util {
}
