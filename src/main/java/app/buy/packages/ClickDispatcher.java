/*
 * Routes one click to one of four actions, chosen by the kind code. The target is cast to the type
 * that action needs.
 */
package app.buy.packages;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evvirio.vikiroom.buy.premium.PremiumActivity;
import com.evvirio.vikiroom.messaging.MessActivity;
import com.evvirio.vikiroom.profile.EditProfile;

import app.ui.SheetDialogs;
import app.ui.StatusBannerHolder;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickDispatcher(Object target, int type) {
        this.kind = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // The cast in each case throws ClassCastException if the target does not match its kind.
        Object obj = target;
        switch (kind) {
            case 0:
                AppCompatActivity baseActivity = (AppCompatActivity) obj;
                baseActivity.startActivity(new Intent(baseActivity, (Class<?>) PremiumActivity.class));
                return;
            // Request code 10 is passed to the profile screen's own request handler.
            case 1:
                ((EditProfile) obj).startRequest(10);
                return;
            case 2:
                MessActivity.handleClick((MessActivity) obj, view);
                return;
            // Any kind other than 0, 1 or 2 lands here, so the target must then be a
            // StatusBannerHolder.
            default:
                StatusBannerHolder statusBannerHolder = (StatusBannerHolder) obj;
                // The message text is looked up as a string resource through the holder's context.
                SheetDialogs.showMessage(statusBannerHolder.context, statusBannerHolder.context.getResources().getString(2131951904));
                return;
        }
    }
}
