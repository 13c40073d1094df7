package app.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.buy.premium.PremiumActivity;
import com.evvirio.vikiroom.games.GamesActivity;
import com.evvirio.vikiroom.home.games.activities.HomeGameActivity;

/**
 * Shared click handler whose kind selects the action. Kind 0 treats target as a ProfileFragment
 * and opens PremiumActivity; any other kind treats it as a HomeGameActivity and opens
 * GamesActivity.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    /**
     * The target must match the type its kind expects, or the cast in onClick throws
     * ClassCastException.
     */
    public ClickDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                ProfileFragment profileFragment = (ProfileFragment) target;
                Context requireContext = profileFragment.requireContext();
                // requireContext throws IllegalStateException if the fragment is not attached when
                // the click arrives.
                profileFragment.startActivity(new Intent(requireContext, (Class<?>) PremiumActivity.class));
                return;
            default:
                int i = HomeGameActivity.INITIAL_COUNT;
                HomeGameActivity homeGameActivity = (HomeGameActivity) target;
                Context context = homeGameActivity;
                homeGameActivity.startActivity(new Intent(context, (Class<?>) GamesActivity.class));
                return;
        }
    }
}
