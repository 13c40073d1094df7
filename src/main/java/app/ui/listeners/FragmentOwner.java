package app.ui.listeners;

import ads.BaseCallback;

/**
 * Passes 0 to the base callback and keeps the profile fragment for later use.
 */
public final class FragmentOwner extends BaseCallback {
    public final ProfileFragment owner;

    public FragmentOwner(ProfileFragment owner) {
        super(0);
        this.owner = owner;
    }
}
