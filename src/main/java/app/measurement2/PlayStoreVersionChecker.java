/*
 * Reports whether the installed Play Store package is new enough for Install Referrer by comparing
 * its version code with a fixed minimum. A missing PackageManager wrapper, a package that isn't
 * installed, or any other exception is logged at info level and gives false.
 */
package app.measurement2;

import android.content.pm.PackageInfo;

import packages.PackageManagerWrapper;
import packages.PackageManagers;

public final class PlayStoreVersionChecker {
    public final MeasurementApp app;

    public PlayStoreVersionChecker(MeasurementService service) {
        app = service.app;
    }

    public final boolean isPlayStoreCompatible() {
        MeasurementApp app = this.app;
        try {
            PackageManagerWrapper packageManager = PackageManagers.get(app.context);
            if (packageManager == null) {
                AppLogger logger = app.logger;
                MeasurementApp.checkLogger(logger);
                logger.info.log(
                        "Failed to get PackageManager for Install Referrer Play Store compatibility check");
                return false;
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(128, "com.android.vending");
            // Version codes at or above this minimum count as compatible, so the threshold value
            // itself passes.
            return packageInfo.versionCode >= 80837300;
        } catch (Exception e) {
            AppLogger logger = app.logger;
            MeasurementApp.checkLogger(logger);
            logger.info.log(e, "Failed to retrieve Play Store version for Install Referrer");
            return false;
        }
    }
}
