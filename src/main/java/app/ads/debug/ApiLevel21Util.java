/*
 * Supplies the WebView CookieManager for API level 21 and later, returning null instead of
 * throwing when the process is root or system or when obtaining the manager fails.
 */
package app.ads.debug;

import android.annotation.TargetApi;
import android.os.Process;
import android.webkit.CookieManager;

import app.ads.client.AdLog;
import app.ads.core.MobileAdsGlobals;

@TargetApi(21) 
public class ApiLevel21Util extends ApiLevelUtil {
    public final CookieManager getCookieManager() {
        MobileAdsGlobals globals = MobileAdsGlobals.INSTANCE;
        DebugDialogHelper dialogHelper = globals.dialogHelper;
        int myUid = Process.myUid();
        // No cookie manager for root or system processes.
        if (!(myUid != 0 && myUid != 1000)) {
            return null;
        }
        // A failure is logged and reported under this method's name rather than propagated, so
        // callers must handle a null result.
        try {
            return CookieManager.getInstance();
        } catch (Throwable th) {
            AdLog.error("Failed to obtain CookieManager.", th);
            globals.errorReporter.report("ApiLevelUtil.getCookieManager", th);
            return null;
        }
    }
}
