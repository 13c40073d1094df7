/*
 * Immutable holder that bundles a signal source, a Context and a Uri so they can be passed around
 * together as one value.
 */
package app.ads.debug;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.internal.ads.ed;

public final class LinkParams {
    public final ed signalSource;
    public final Context context;
    public final Uri uri;

    public LinkParams(ed signalSource, Context context, Uri uri) {
        this.signalSource = signalSource;
        this.context = context;
        this.uri = uri;
    }
}
