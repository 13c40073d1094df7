package app.settings;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.evvirio.vikiroom.R;

public final class AdvanceSettingsClickListener implements View.OnClickListener {

    public final SettingsFragment fragment;

    public AdvanceSettingsClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        SettingsDialogHost advanceFragment = new SettingsDialogHost();
        FragmentManager supportFragmentManager = fragment.requireActivity().getSupportFragmentManager();
        supportFragmentManager.getClass();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // Enter, exit, pop-enter and pop-exit animations are set as pairs, so popping plays the
        // same animations as the forward move.
        transaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout);
        transaction.add(R.id.settings_fragment_container, advanceFragment, "SettingsAdvanceFragment");
        // Adding to the back stack is refused on transactions that forbid it; failing here keeps a
        // half-built transaction from being committed.
        // The back stack entry uses the same name as the fragment tag, so both can be looked up by
        // "SettingsAdvanceFragment".
        transaction.addToBackStack("SettingsAdvanceFragment");
        transaction.commit();
    }
}
