/*
 * Click handler that starts the VikiCoins screen from a ProfileFragment.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.buy.VikiCoins;

public final class VikiCoinsOpener implements View.OnClickListener {
    public final ProfileFragment fragment;

    public VikiCoinsOpener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ProfileFragment fragment = this.fragment;
        // requireContext throws IllegalStateException when the fragment is not attached, so the
        // click must arrive while the fragment is attached.
        Context requireContext = fragment.requireContext();
        fragment.startActivity(new Intent(requireContext, (Class<?>) VikiCoins.class));
    }
}
