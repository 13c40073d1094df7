package app.settings;

import app.encoding.CoroutineLauncher;

import android.content.Context;
import android.view.View;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

/**
 * Long-press handler that starts a SheetLongClickTask on a new IO-dispatcher scope. It passes
 * along the context, the dialog host fragment and the bottom sheet it was built with, and the task
 * does its work off the main thread. The handler always reports the long press as handled.
 */
public final class SheetLongClickListener implements View.OnLongClickListener {

    public final Context context;
    public final SettingsDialogHost fragment;
    public final com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;

    public SheetLongClickListener(Context context, SettingsDialogHost fragment, com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet) {
        this.context = context;
        this.fragment = fragment;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public boolean onLongClick(View view) {
        CoroutineDispatcher defaultContext = Dispatchers.getDefault();
        CoroutineScope io = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
        CoroutineLauncher.launch(io, null, new SheetLongClickTask(context, fragment, bottomSheet, null), 3);
        // Returning true consumes the long press, so the view runs no further handling for it.
        return true;
    }
}
