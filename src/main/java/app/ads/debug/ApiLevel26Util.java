/*
 * Marker subclass for API level 26 that inherits all behavior from ApiLevel24Util unchanged.
 */
package app.ads.debug;

import android.annotation.TargetApi;

@TargetApi(26) 
public class ApiLevel26Util extends ApiLevel24Util {
}
