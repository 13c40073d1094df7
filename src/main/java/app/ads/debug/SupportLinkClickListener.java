/*
 * Dialog button listener that opens a fixed support page through DebugDialogHelper.openUri with
 * the stored context.
 */
package app.ads.debug;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import app.ads.core.MobileAdsGlobals;

public final class SupportLinkClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public SupportLinkClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DebugDialogHelper debugDialogHelper = MobileAdsGlobals.INSTANCE.dialogHelper;
        // The dialog and button index are ignored, so the same page opens from any button this
        // listener is attached to.
        DebugDialogHelper.openUri(this.context, Uri.parse("https://support.google.com/dfp_premium/answer/7160685#push"));
    }
}
