/*
 * Click handler that launches the price-dialog task in a new main-dispatcher scope with the card,
 * progress bar, context, position, text and sheet. It changes no views itself.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import app.encoding.CoroutineLauncher;

public final class ProgressActionListener implements View.OnClickListener {
    /**
     * The card and progress bar are held only to be handed to the task.
     */
    public final MaterialCardView card;
    public final ProgressBar progressBar;
    public final Context context;
    /**
     * Position fixed at construction and passed to the task unchanged.
     */
    public final int position;
    public final String text;
    public final BottomSheetDialog sheet;

    public ProgressActionListener(MaterialCardView card, ProgressBar progressBar,
                                  Context context, int position, String text, BottomSheetDialog sheet) {
        this.card = card;
        this.progressBar = progressBar;
        this.context = context;
        this.position = position;
        this.text = text;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View v) {
        // The default dispatcher read here is never used; the task runs on the main thread and sends
        // its requests on IO.
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        // Each click creates its own scope, so repeated taps launch separate tasks.
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());
        // Arguments follow constructor order and end with a trailing null.
        CoroutineLauncher.launch(scope, null, new FmPriceDialogTask(card, progressBar,
                context, position, text, sheet, null), 3);
    }
}
