/*
 * Click handler that either opens GamesActivity from a FireFragment (kind 0) or, for any other
 * kind, opens EditProfile from a StatusBannerHolder's context with a location extra set.
 */
package app.cards;

import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.games.GamesActivity;
import com.evvirio.vikiroom.profile.EditProfile;

import app.ui.StatusBannerHolder;

public final class NavClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public NavClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                FireFragment fragment = (FireFragment) target;
                // requireContext throws IllegalStateException if the fragment is no longer
                // attached when the click arrives.
                fragment.startActivity(new Intent(fragment.requireContext(), GamesActivity.class));
                break;
            default:
                StatusBannerHolder holder = (StatusBannerHolder) target;
                Intent intent = new Intent(holder.context, EditProfile.class);
                // Unlike the EditProfile launch in ActionClickListener, this one adds
                // location=true.
                intent.putExtra("location", true);
                holder.context.startActivity(intent);
                break;
        }
    }
}
