/*
 * Builds and shows an alert dialog for a message, titled Error or Info. A dismiss-only dialog has
 * one neutral button; otherwise a Learn More button, handled by SupportLinkClickListener, sits
 * next to a Dismiss button.
 */
package app.ads.debug;

import android.app.AlertDialog;
import android.content.Context;

public final class ShowDialogRunnable implements Runnable {
    public final Context context;
    public final boolean isError;
    public final boolean dismissOnly;
    public final String message;

    public ShowDialogRunnable(Context context, String message, boolean isError, boolean dismissOnly) {
        this.context = context;
        this.message = message;
        this.isError = isError;
        this.dismissOnly = dismissOnly;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = DebugDialogHelper.createDialogBuilder(this.context);
        builder.setMessage(this.message);
        if (this.isError) {
            builder.setTitle("Error");
        } else {
            builder.setTitle("Info");
        }
        if (this.dismissOnly) {
            // A null listener is enough here because tapping an AlertDialog button closes the
            // dialog by itself.
            builder.setNeutralButton("Dismiss", null);
        } else {
            builder.setPositiveButton("Learn More", new SupportLinkClickListener(this.context));
            builder.setNegativeButton("Dismiss", null);
        }
        // Showing a dialog needs a thread with a Looper and a context that can display windows;
        // otherwise Android throws at this point.
        builder.create().show();
    }
}
