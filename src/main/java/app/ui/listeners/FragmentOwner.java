package app.ui.listeners;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * The rewarded ad's full-screen callback; keeps the profile fragment for later use.
 */
public final class FragmentOwner extends FullScreenContentCallback {
    public final ProfileFragment owner;

    public FragmentOwner(ProfileFragment owner) {
        super();
        this.owner = owner;
    }
}
