/*
 * Supplies a ViewPager2 with fragments by page position: chat at 0, articles at 1 and favorites at
 * 2, with chat as the fallback for any other position. The page count is the given itemCount, or 3
 * when itemCount is left at zero.
 */
package com.evvirio.vikiroom.messaging.tabs;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.evvirio.vikiroom.messaging.channels.ArticlesFragment;
import com.evvirio.vikiroom.messaging.chat.ChatFragment;
import com.evvirio.vikiroom.messaging.favorites.FavoriteChatFragment;

public class VPagerChatAdapter extends FragmentStateAdapter {

    /**
     * Zero means no count was given, and getItemCount then reports 3.
     */
    int itemCount = 0;

    public VPagerChatAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    public VPagerChatAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, int itemCount) {
        super(fragmentManager, lifecycle);
        this.itemCount = itemCount;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new ChatFragment();
            case 1:
                return new ArticlesFragment();
            case 2:
                return new FavoriteChatFragment();
            default:
                // Positions past 2 occur only when itemCount is above 3, and each of them gets a
                // new chat page.
                return new ChatFragment();
        }
    }

    @Override
    public int getItemCount() {
        // An itemCount of 5 gives five pages, and positions 3 and 4 are chat pages. A negative
        // count is returned as it is.
        return itemCount != 0 ? itemCount : 3;
    }
}
