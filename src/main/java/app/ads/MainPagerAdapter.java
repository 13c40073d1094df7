/*
 * Supplies the three pages of a ViewPager2 and builds a fresh fragment for each position; the
 * count and the switch must cover the same positions.
 */
package app.ads;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.chest.ChestFragment;
import app.voice.VoiceFragment;

public final class MainPagerAdapter extends FragmentStateAdapter {

    @Override
    public int getItemCount() {
        // Pages 0 to 2 match the switch cases below.
        return 3;
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0: return new ChestFragment();
            // Has the same simple name as position 0 but comes from another package, hence the
            // qualified name.
            case 1: return new app.chest2.ChestFragment();
            case 2: return new VoiceFragment();
        }
        // Any position outside 0 to 2 falls back to the top profiles page.
        return new app.chest2.ChestFragment();
    }

    public MainPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }
}
