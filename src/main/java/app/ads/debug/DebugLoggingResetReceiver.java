/*
 * Broadcast receiver that marks the cached ad debug logging state as out of date by clearing both
 * its enabled value and its checked flag, logging a warning, then passing the context to Q2_2.b.
 */
package app.ads.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.measurement.Q2_2;

import app.ads.client.AdLog;
import app.ads.client.DebugLoggingState;

public final class DebugLoggingResetReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Both fields are reset inside the same lock, so any reader that also takes this lock sees
        // them change together.
        synchronized (DebugLoggingState.lock) {
            DebugLoggingState.enabled = false;
            DebugLoggingState.enabledChecked = false;
            AdLog.warn("Ad debug logging enablement is out of date.");
        }
        Q2_2.b(context);
    }
}
