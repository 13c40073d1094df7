/*
 * Receives debug messages through DebugCallbackStub and passes the text of each non-null one, with
 * the stored context, to DebugLinkManager.showDialog; a null message is ignored.
 */
package app.ads.debug;

import android.content.Context;

import app.ads.api.DebugCallbackStub;
import app.ads.api.DebugMessage;

public final class DebugMessageCallback extends DebugCallbackStub {
    public final Context context;
    public final DebugLinkManager owner;

    public DebugMessageCallback(DebugLinkManager debugLinkManager, Context context) {
        this.context = context;
        this.owner = debugLinkManager;
    }

    @Override
    public final void onDebugMessage(DebugMessage debugMessage) {
        if (debugMessage != null) {
            // getClass only dereferences owner, failing fast if it is null, because the showDialog
            // call that follows is static.
            this.owner.getClass();
            DebugLinkManager.showDialog(this.context, debugMessage.message, true, true);
        }
    }
}
