/*
 * Refreshes a device's debug link state and then either confirms the link or starts linking. It
 * notes whether the manager reported linked before the check, stores the fresh result under the
 * manager's lock, and sends a confirmation only on a change from unlinked to linked when a link
 * token is present.
 */
package app.ads.debug;

import android.text.TextUtils;

import app.ads.client.AdLog;
import app.ads.core.MobileAdsGlobals;

public final class DebugLinkRunnable implements Runnable {
    public final DebugLinkRequest request;

    public DebugLinkRunnable(DebugLinkRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        DebugLinkRequest debugLinkRequest = this.request;
        DebugLinkManager manager = MobileAdsGlobals.INSTANCE.debugLinkManager;
        String appId = debugLinkRequest.appId;
        String deviceId = debugLinkRequest.deviceId;
        String linkToken = debugLinkRequest.linkToken;
        // Read before the check so a newly made link can be told apart from one that already
        // existed.
        boolean wasLinked = manager.isLinked();
        boolean linkHappened = manager.checkLinked(appId, deviceId, debugLinkRequest.context);
        synchronized (manager.lock) {
            manager.linked = linkHappened;
        }
        if (manager.isLinked()) {
            // A device that was already linked, or a request with an empty or null token, gets
            // only the success dialog without a confirmation call.
            if (!wasLinked && !TextUtils.isEmpty(linkToken)) {
                manager.confirmLink(deviceId, linkToken, appId, debugLinkRequest.context);
            }
            AdLog.info("Device is linked for debug signals.");
            DebugLinkManager.showDialog(debugLinkRequest.context, "The device is successfully linked for troubleshooting.", false, true);
            return;
        }
        // Still not linked, so the linking flow for this app and device begins.
        manager.startLinking(appId, deviceId, debugLinkRequest.context);
    }
}
