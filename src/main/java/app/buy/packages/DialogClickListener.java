/*
 * Chooses one of four click actions by kind: showing a prepared dialog, a short notice on the
 * profile screen, or a help message for blocked users or the status banner.
 */
package app.buy.packages;

import com.evvirio.vikiroom.R;
import android.app.AlertDialog;
import android.view.View;

import com.evvirio.vikiroom.profile.EditProfile;
import com.evvirio.vikiroom.settings.blocked.BlockedActivity;

import app.ui.AlertToasts;
import app.ui.SheetDialogs;
import app.ui.StatusBannerHolder;

public final class DialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener(Object target, int type) {
        this.kind = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // The target's type must match the kind, or the cast fails when the view is clicked.
        Object obj = target;
        switch (kind) {
            case 0:
                ((AlertDialog) obj).show();
                return;
            case 1:
                // Uses the profile screen's stored context rather than the clicked view's.
                AlertToasts.ToastMaker.show(((EditProfile) obj).context, R.string.progress_soon);
                return;
            case 2:
                BlockedActivity blockedActivity = (BlockedActivity) obj;
                SheetDialogs.showMessage(blockedActivity.selfContext, blockedActivity.getResources().getString(R.string.blocked_users_help));
                return;
            // Every kind from 3 upward falls through to the status banner help. Its target must
            // then be a StatusBannerHolder.
            default:
                StatusBannerHolder statusBannerHolder = (StatusBannerHolder) obj;
                SheetDialogs.showMessage(statusBannerHolder.context, statusBannerHolder.context.getResources().getString(R.string.status_banner_help));
                return;
        }
    }
}
