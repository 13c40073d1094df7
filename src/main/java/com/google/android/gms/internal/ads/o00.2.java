/*
 * One class serving two interfaces. zza_3 starts a new handler thread and returns a Handler on its
 * looper. zza acts on its argument according to the kind given at construction. z lists three
 * security provider names.
 */
package com.google.android.gms.internal.ads;

import android.os.Handler;
import android.os.HandlerThread;

public final class o00 implements Nv, xU {
    public static final String[] z = {"GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt"};
    public final int r;

    @Override
    public Object zza_3() {
        // Priority 10 is the Android background thread level. Each call starts a new thread.
        HandlerThread handlerThread = new HandlerThread("OverlayDisplayService", 10);
        handlerThread.start();
        return new Handler(handlerThread.getLooper());
    }

    @Override
    public void zza(Object o) {
        switch (r) {
            case 1:
                ((Bu) o).e();
                return;
            default:
                {
                    // runs the pending call only once
                    zw entry = (zw) o;
                    if (!entry.d) {
                        entry.b.b(entry.a, entry.c);
                        // d is set only after the call returns, so if b.b throws, d stays false
                        // and a later zza runs the call again.
                        entry.d = true;
                    }
                    return;
                }
        }
    }

    public o00(int kind) {
        r = kind;
    }
}
