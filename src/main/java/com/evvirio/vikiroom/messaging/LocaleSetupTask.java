/*
 * Runnable whose mode selects one of two jobs. Mode 0 passes the context, which must then be a
 * MessActivity, to MessActivity.runDeferred. Any other mode runs a one-time locale migration on
 * Android 13 and later. If AppCompat's locale metadata service component is not yet enabled and
 * AppCompat reports no application locales, the locales AppCompat stored are applied through the
 * platform LocaleManager. The component is then enabled so later runs skip the work.
 */
package com.evvirio.vikiroom.messaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;

import androidx.appcompat.app.AppCompatDelegate;

import androidx.core.os.LocaleListCompat;

public final class LocaleSetupTask implements Runnable {
    public final int mode;
    public final Context context;

    public LocaleSetupTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // The cast throws ClassCastException if mode 0 is paired with a context that is
                // not a MessActivity.
                MessActivity.runDeferred((MessActivity) this.context);
                break;
            default:
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                    ComponentName componentName = new ComponentName(context,
                            "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    PackageManager pkgMgr = context.getPackageManager();
                    // The component's enabled state serves as the done marker, so the migration
                    // body runs only until the first time it completes.
                    if (pkgMgr.getComponentEnabledSetting(componentName)
                            != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        // The first delegate that still has a context decides the locales; with
                        // none, the list is empty.
                        LocaleListCompat list = AppCompatDelegate.getApplicationLocales();
                        if (list.isEmpty()) {
                            String storedTags =
                                    androidx.core.app.AppLocalesStorageHelper.readLocales(context);
                            // "locale" is the LocaleManager service name. A null manager skips the
                            // apply, but the component is still enabled below.
                            Object localeManager = context.getSystemService("locale");
                            if (localeManager != null) {
                                ((android.app.LocaleManager) localeManager).setApplicationLocales(LocaleList.forLanguageTags(storedTags));
                            }
                        }
                        // DONT_KILL_APP keeps the running process alive while the component's
                        // state changes.
                        pkgMgr.setComponentEnabledSetting(componentName,
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP);
                    }
                }
                break;
        }

    }
}
