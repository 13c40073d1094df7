/*
 * Click handler that starts the conversation-opening task in a fresh coroutine scope on the main
 * dispatcher, passing the two layouts, context, position, sheet and both string arguments
 * unchanged.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import app.encoding.CoroutineLauncher;

/**
 * Starts the conversation-opening task on the main thread (it touches the layouts; its requests
 * run on IO) with the stored layouts, position, sheet and both arguments.
 */
public final class ButtonGroupClickListener implements View.OnClickListener {
    /**
     * The two layouts and the sheet are held only to be handed to the task; this listener never
     * changes them.
     */
    public final LinearLayout layoutA;
    public final LinearLayout layoutB;
    public final Context context;
    /**
     * List position chosen when the listener was created, not read again at click time.
     */
    public final int position;
    public final BottomSheetDialog sheet;
    public final String arg1;
    public final String arg2;

    public ButtonGroupClickListener(LinearLayout layoutA, LinearLayout layoutB,
                                    Context context, int position, BottomSheetDialog sheet,
                                    String arg1, String arg2) {
        this.layoutA = layoutA;
        this.layoutB = layoutB;
        this.context = context;
        this.position = position;
        this.sheet = sheet;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void onClick(View v) {
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        // Each click builds its own scope, so repeated clicks start separate tasks.
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());
        // Arguments go to the task in constructor order, followed by a trailing null.
        CoroutineLauncher.launch(scope, null, new OpenConversationLambda(layoutA, layoutB, context,
                position, sheet, arg1, arg2, null), 3);
    }
}
