package app.ui;

import android.content.Context;

import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog;
import com.evvirio.vikiroom.messaging.chat.common.data.model.User;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import app.encoding.CoroutineLauncher;

/**
 * Runs the delete-dialog task for the given dialog and user on the main scope; the task sends its request on IO itself and then updates the list and shows a toast.
 */
public final class StartChatRunnable implements Runnable {
    public final Dialog dialog;
    public final Context context;
    public final User user;

    public StartChatRunnable(Dialog dialog, Context context, User user) {
        this.dialog = dialog;
        this.context = context;
        this.user = user;
    }

    @Override
    public final void run() {
        // The default dispatcher read here is not used.
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());
        // The null is the task's continuation, and 3 is the flags argument passed through to the
        // launcher.
        CoroutineLauncher.launch(scope, null, new DeleteDialogTask(this.dialog, this.context, this.user, null), 3);
    }
}
