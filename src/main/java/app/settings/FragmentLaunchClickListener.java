/*
 * Starts a FragmentClickTask for the held SettingsDialogHost on each click, launched through
 * CoroutineLauncher in a new IO-dispatcher scope, so onClick returns at once.
 */
package app.settings;

import app.encoding.CoroutineLauncher;

import android.view.View;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public final class FragmentLaunchClickListener implements View.OnClickListener {

    public final SettingsDialogHost fragment;

    /**
     * The fragment is held for the listener's lifetime and is handed to the task that each click
     * starts.
     */
    public FragmentLaunchClickListener(SettingsDialogHost fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        CoroutineDispatcher defaultContext = Dispatchers.getDefault();
        CoroutineScope io = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
        CoroutineLauncher.launch(io, null, new FragmentClickTask(fragment, null), 3);
    }
}
