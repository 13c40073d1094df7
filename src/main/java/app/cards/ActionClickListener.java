/*
 * Routes a click to one of three actions chosen by the kind code given at construction. Each case
 * casts the stored target to the type it expects, so a target of the wrong type throws
 * ClassCastException.
 */
package app.cards;

import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.buy.premium.PremiumActivity;
import com.evvirio.vikiroom.messaging.MessActivity;
import com.evvirio.vikiroom.profile.EditProfile;

import app.ui.StatusBannerHolder;

public final class ActionClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 needs a FireFragment and opens PremiumActivity. Kind 1 passes the click to
        // MessActivity.handleClick. Any other value needs a StatusBannerHolder and opens
        // EditProfile from its context.
        switch (kind) {
            case 0:
                FireFragment fragment = (FireFragment) target;
                fragment.startActivity(new Intent(fragment.requireContext(), PremiumActivity.class));
                break;
            case 1:
                MessActivity.handleClick((MessActivity) target, view);
                break;
            default:
                StatusBannerHolder holder = (StatusBannerHolder) target;
                holder.context.startActivity(new Intent(holder.context, EditProfile.class));
                break;
        }
    }
}
