package app.settings;

import androidx.fragment.app.FragmentManager;

import androidx.activity.OnBackPressedCallback;

import com.evvirio.vikiroom.settings.SettingsActivity;

/**
 * Back-press callback for the settings activity that pops one fragment back stack entry, or closes
 * the activity when none is left.
 */
public final class SettingsBackHandler extends OnBackPressedCallback {

    public final SettingsActivity activity;

    public SettingsBackHandler(SettingsActivity activity) {
        // The callback starts disabled, so it only intercepts back presses once something enables
        // it.
        super(false);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        SettingsActivity activity = this.activity;
        FragmentManager fm = activity.getSupportFragmentManager();
        // back stack entries plus a pending transition, if any
        int count = fm.getBackStackEntryCount();
        if (count == 0) {
            // With nothing on the back stack there is nothing to pop, so the activity is closed
            // through selfContext.
            activity.selfContext.finish();
        } else {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // popBackStack is asynchronous, so the entry is removed after this method returns.
            fragmentManager.popBackStack();
        }
    }
}
