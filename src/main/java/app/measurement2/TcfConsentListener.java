/*
 * Listens for SharedPreferences changes to IAB TCF keys. On a relevant change, it schedules the
 * event handler's TCF task to run after 500 ms. With TCF_LISTENER_ENABLED on, any of three keys
 * triggers it. With the flag off, only IABTCF_TCString does.
 */
package app.measurement2;

import android.content.SharedPreferences;

import java.util.Objects;

import checks.Checks;

public final class TcfConsentListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final EventHandler service;

    public TcfConsentListener(EventHandler service) {
        this.service = service;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        EventHandler eventHandler = service;
        MeasurementApp app = (MeasurementApp) eventHandler.app;
        boolean listenerEnabled = app.config.isFlagEnabled(null, FlagDefinitions.TCF_LISTENER_ENABLED);
        AppLogger logger = app.logger;
        if (listenerEnabled) {
            // Objects.equals accepts a null key. A null key matches none of the names, so nothing
            // is scheduled.
            if (Objects.equals(key, "IABTCF_TCString")
                    || Objects.equals(key, "IABTCF_gdprApplies")
                    || Objects.equals(key, "IABTCF_EnableAdvertiserConsentMode")) {
                MeasurementApp.checkLogger(logger);
                // The same log text appears whichever of the three keys changed.
                logger.info.log("IABTCF_TCString change picked up in listener.");
                ScheduledTask task = eventHandler.tcfTask;
                Checks.checkNotNull(task);
                task.schedule(500L);
            }
        } else if (Objects.equals(key, "IABTCF_TCString")) {
            MeasurementApp.checkLogger(logger);
            logger.info.log("IABTCF_TCString change picked up in listener.");
            ScheduledTask task = eventHandler.tcfTask;
            Checks.checkNotNull(task);
            task.schedule(500L);
        }
    }
}
