/*
 * ViewPager2 adapter with two pages: position 0 builds a GiftsFragment and position 1 a
 * CollectionServicesFragment, each created new whenever the pager asks.
 */
package app.gifts;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.chest.ChestFragment;
import app.services.CollectionServicesFragment;

public final class FeaturePagerAdapter extends FragmentStateAdapter {
    public FeaturePagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public final int getItemCount() {
        // The pager shows exactly these two pages.
        return 2;
    }

    @Override
    public final Fragment createFragment(int position) {
        if (position == 0) {
            return new GiftsFragment();
        }
        if (position == 1) {
            return new CollectionServicesFragment();
        }
        // Any position other than 0 or 1 yields a ChestFragment.
        return new ChestFragment();
    }
}
