/*
 * Click handler that does one of two things, chosen by the kind passed at construction. Kind 0
 * treats the target as a SettingsDialogHost and runs an ActionClickTask for it through
 * CoroutineLauncher. Any other kind treats the target as a Context and starts the VikiCoins
 * activity with an explicit intent. The target is cast on every click, so a target of the wrong
 * type for its kind throws ClassCastException there.
 */
package app.settings;

import app.encoding.CoroutineLauncher;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.buy.VikiCoins;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public final class ActionClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        Object holder;
        switch (kind) {
            case 0:
                CoroutineDispatcher defaultContext = Dispatchers.getDefault();
                // Each click builds a new scope on the IO dispatcher, so the task runs off the
                // main thread.
                CoroutineScope io = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
                holder = target;
                CoroutineLauncher.launch(io, null, new ActionClickTask((SettingsDialogHost) holder, null), 3);
                break;
            default:
                holder = target;
                Context context = (Context) holder;
                Intent intent = new Intent(context, VikiCoins.class);
                context.startActivity(intent);
                break;
        }
    }
}
