/*
 * Extends the superclass's request handling so that some requests are first offered to a separate
 * handler before the ordinary path runs. createCache builds a request queue that stores responses
 * on disk in the app cache directory and uses this class as its network. For each request, a URL
 * pattern read from a flag decides whether the extra handler is tried.
 */
package app.ads.debug;

import android.content.Context;

import com.google.android.gms.internal.ads.C5_2;
import com.google.android.gms.internal.ads.Fc;
import com.google.android.gms.internal.ads.G5_2;
import com.google.android.gms.internal.ads.J5_2;
import com.google.android.gms.internal.ads.U5_2;
import com.google.android.gms.internal.ads.a6_2;
import com.google.android.gms.internal.ads.cT;
import com.google.android.gms.internal.ads.f6_2;
import com.google.android.gms.internal.ads.ug;
import com.google.android.gms.internal.ads.zc;

import app.ads.api.FlagRegistry;
import app.common.AvailabilityChecker;

import java.io.File;
import java.util.regex.Pattern;

public final class AssetFallbackNetwork extends U5_2 {
    public final Context context;

    public AssetFallbackNetwork(Context context, f6_2 executor) {
        super(executor);
        this.context = context;
    }

    /**
     * Each call creates a new executor and network, places the disk cache in a subdirectory of the
     * app cache directory, and calls c() on the queue before returning it.
     */
    public static J5_2 createCache(Context context) {
        f6_2 executor = new f6_2();
        AssetFallbackNetwork assetFallbackNetwork = new AssetFallbackNetwork(context, executor);
        File cacheDir = context.getCacheDir();
        int value = cT.a;
        J5_2 requestQueue = new J5_2(new a6_2(new File(new File(cacheDir, "admob_volley").getPath())), assetFallbackNetwork);
        requestQueue.c();
        return requestQueue;
    }

    @Override
    public final C5_2 a(G5_2 g5) {
        // Only requests whose z field is 0 are considered here; any other request goes straight to
        // the superclass.
        if (g5.z == 0) {
            // Pattern.matches must match the whole URL against the flag's regex, not just a part
            // of it, and the availability check must return 0 for the version argument given.
            String url = g5.A;
            zc flag = Fc.t4;
            // Matching requests are served by Google Play services when it is available.
            if (Pattern.matches((String) FlagRegistry.INSTANCE.reader.get(flag), url) && AvailabilityChecker.INSTANCE.checkAvailability(this.context, 13400000) == 0) {
                C5_2 response = new ug(this.context).a(g5);
                // A null result falls through to the superclass, so the request is still served
                // the ordinary way.
                if (response != null) {
                    DebugLog.verbose("Got gmscore asset response: ".concat(String.valueOf(url)));
                    return response;
                }
                DebugLog.verbose("Failed to get gmscore asset response: ".concat(String.valueOf(url)));
            }
        }
        return super.a(g5);
    }
}
