package com.evvirio.vikiroom.messaging;

import N.i;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;

import h.f_2;

import java.lang.ref.WeakReference;

import u.b_2;
import u.d_2;

/**
 * Runnable whose behaviour depends on mode: 0 runs deferred work on the activity, any other value
 * syncs app locales.
 */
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
                // Mode 0 requires the context to be a MessActivity, otherwise the cast throws
                // ClassCastException.
                MessActivity.runDeferred((MessActivity) this.context);
                break;
            default:
                int sdkInt = Build.VERSION.SDK_INT;
                // Per-app locales through the platform locale service exist only from API 33.
                if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                    ComponentName componentName = new ComponentName(context,
                            "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    PackageManager pkgMgr = context.getPackageManager();
                    // The holder service being enabled records that stored locales were already
                    // handed to the platform, so this sync runs at most once per install.
                    if (pkgMgr.getComponentEnabledSetting(componentName)
                            != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        N.g_2 list = null;
                        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                            b_2<WeakReference<f_2>> weakReferences = f_2.E;
                            // The first delegate that still has a context decides the locales
                            for (d_2 iterator = weakReferences.new a_2(); iterator.hasNext(); ) {
                                f_2 appCompatDelegate = (f_2) ((WeakReference) iterator.next()).get();
                                if (appCompatDelegate != null) {
                                    Context hostContext = appCompatDelegate.f();
                                    if (hostContext != null) {
                                        Object localeManager =
                                                hostContext.getSystemService("locale");
                                        if (localeManager != null) {
                                            LocaleList hostList =
                                                    f_2.b_2.a(localeManager);
                                            list = new N.g_2(new i(hostList));
                                        }
                                        // Stops at the first delegate with a live context even
                                        // when no locale manager is available, leaving list null.
                                        break;
                                    }
                                }
                            }
                            // Falls back to the empty default so the emptiness check below never
                            // sees null.
                            if (list == null) {
                                list = N.g_2.b;
                            }
                        } else {
                            list = f_2.A;
                            if (list == null) {
                                list = N.g_2.b;
                            }
                        }
                        // Stored tags are pushed only when the platform holds no locales, so a
                        // user's system-level choice is never overwritten.
                        if (list.a.a.isEmpty()) {
                            String storedTags =
                                    G.g_2.b(context);
                            Object localeManager = context.getSystemService("locale");
                            if (localeManager != null) {
                                f_2.b_2.b(localeManager, f_2.a_2.a(storedTags));
                            }
                        }
                        // Enabled only after the copy, so a crash before this point retries on
                        // next launch; DONT_KILL_APP keeps the running process alive.
                        pkgMgr.setComponentEnabledSetting(componentName,
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP);
                    }
                }
                f_2.D = true;
                break;
        }

    }
}
