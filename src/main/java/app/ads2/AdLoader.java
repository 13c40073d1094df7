/*
 * Static entry point that checks its arguments and the main thread, then runs a load either inline
 * or as an AdLoadTask on a background executor. It also defines the abstract shape of a loaded ad,
 * which reports AdInfo and is shown in an Activity with a RewardListener.
 */
package app.ads2;

import app.ads.AdInfo;
import app.ads.AdRequest;

import app.config.ConfigRegistry;

import app.executor.AdExecutors;

import app.reward.RewardListener;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.internal.ads.Fc;
import com.google.android.gms.internal.ads.HC;
import com.google.android.gms.internal.ads.cl;
import com.google.android.gms.internal.ads.xd;

import app.common.Checks;

public abstract class AdLoader {
    public static void load(Context context, String adUnitId, AdRequest adRequest, HC callback) {
        Checks.checkNotNull(context, "Context cannot be null.");
        Checks.checkNotNull(adUnitId, "AdUnitId cannot be null.");
        // Because of this check, the inline branch below always runs on the main thread.
        Checks.checkMainThread("#008 Must be called on the main UI thread.");
        Fc.a(context);
        // Both the xd.k value and the Fc.Sa flag from ConfigRegistry must be true to move the work
        // to AdExecutors.background; otherwise the same call AdLoadTask makes runs here directly.
        if (((Boolean) xd.k.c()).booleanValue() && ((Boolean) ConfigRegistry.instance.flags.get(Fc.Sa)).booleanValue()) {
            AdExecutors.background.execute(new AdLoadTask(context, adUnitId, adRequest, callback));
        } else {
            new cl(context, adUnitId).d(adRequest.internalRequest, callback);
        }
    }

    public abstract AdInfo getAdInfo();

    public abstract void show(Activity activity, RewardListener listener);
}
