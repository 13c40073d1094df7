package app.settings;

import android.view.View;

import androidx.fragment.app.BackStackRecord;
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
        BackStackRecord transaction = new BackStackRecord(supportFragmentManager);
        // Enter, exit, pop-enter and pop-exit animations are set as pairs, so popping plays the
        // same animations as the forward move.
        transaction.b = 2130771996;
        transaction.c = 2130771999;
        transaction.d = 2130771996;
        transaction.e = 2130771999;
        transaction.g(R.id.settings_fragment_container, advanceFragment, "SettingsAdvanceFragment", 1);
        // Adding to the back stack is refused on transactions that forbid it; failing here keeps a
        // half-built transaction from being committed.
        if (!transaction.h) {
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        transaction.g = true;
        // The back stack entry uses the same name as the fragment tag, so both can be looked up by
        // "SettingsAdvanceFragment".
        transaction.i = "SettingsAdvanceFragment";
        transaction.e();
    }
}
