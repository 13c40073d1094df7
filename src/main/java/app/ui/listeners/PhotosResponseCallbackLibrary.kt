/*
 * Implements Nv. The constructor reads the app's own manifest meta-data Bundle once and keeps it
 * in payload. zza later passes payload, cast to String, to the builder cast to Fw.
 */
package app.ui.listeners

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.google.android.gms.internal.ads.Fw
import com.google.android.gms.internal.ads.Nv

/**
 * The manifest meta-data constructor and the Mobile Ads zza member (payload String) that R8 merged
 * into app/ui/listeners/PhotosResponseCallback.kt, moved out of it line for line; its other
 * members stay there.
 */
class PhotosResponseCallbackLibrary : Nv {
    val payload: Any

    /**
     * Apps without manifest meta-data get an empty Bundle, so the lookup below answers null
     * instead of throwing.
     */
    constructor(context: Context) {
        // GET_META_DATA is the flag that makes ApplicationInfo.metaData filled in; without it,
        // metaData is always null.
        this.payload = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData ?: Bundle.EMPTY
    }

    /**
     * builder must be an Fw instance, or the cast throws ClassCastException.
     */
    override fun zza(builder: Any) {
        (builder as Fw).u(payload as String)
    }
}
