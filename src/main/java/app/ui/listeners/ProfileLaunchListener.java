package app.ui.listeners;

import android.view.View;

import app.encoding.CoroutineLauncher;
import com.evvirio.vikiroom.profile.Public;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

/**
 * Click handler that starts ProfileLaunchCoroutine for the given index and profile in a new
 * IO-dispatcher scope. If launching throws, it starts ProfileErrorCoroutine with the exception in
 * another IO scope and prints the stack trace.
 */
public final class ProfileLaunchListener implements View.OnClickListener {
    public final Public profile;
    public final int index;

    public ProfileLaunchListener(Public profile, int index) {
        this.profile = profile;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        Public profile = this.profile;
        int i = this.index;
        int i2 = Public.ZERO;
        try {
            CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
            // Each click builds a new scope, so coroutines from separate clicks are not tied to
            // one another or to the screen's lifecycle.
            CoroutineLauncher.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), null, new ProfileLaunchCoroutine(i, profile, null), 3);
        } catch (Exception e) {
            CoroutineLauncher.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), new ProfileErrorCoroutine(e, profile, null));
            e.printStackTrace();
        }
    }
}
