/*
 * Applies developer-supplied consent at the given timestamp only when the app info has no Google
 * app id. If an id is present, the consent bundle is ignored and a warning is logged.
 */
package app.measurement2;

import android.os.Bundle;
import android.text.TextUtils;

public final class DeveloperConsentTask implements Runnable {
    public final EventHandler service;
    public final Bundle params;
    public final long timestamp;

    public DeveloperConsentTask(EventHandler service, Bundle params, long timestamp) {
        this.service = service;
        this.params = params;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        EventHandler service = this.service;
        // TextUtils.isEmpty treats both null and an empty string as missing, so either case
        // applies the developer consent.
        if (TextUtils.isEmpty(((MeasurementApp) service.app).getAppInfo().getGoogleAppId())) {
            service.setDeveloperConsent(params, 0, timestamp);
        } else {
            AppLogger logger = ((MeasurementApp) service.app).logger;
            MeasurementApp.checkLogger(logger);
            logger.warning.log("Using developer consent only; google app id found");
        }
    }
}
