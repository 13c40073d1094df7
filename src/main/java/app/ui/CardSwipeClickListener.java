/*
 * Click handler for the card flow: it swaps the button and card for a progress bar, then launches
 * the card-flow task in a new main-dispatcher scope with the views, context, flag, swipe view,
 * sheet and GameOptions.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.evvirio.vikiroom.swiping.SwipeFlingAdapterView;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import app.encoding.CoroutineLauncher;
import app.gamedata.GameOptions;

/**
 * Hides the button and card, shows progress, then runs the card flow in a coroutine on the main
 * thread (its requests run on IO).
 */
public final class CardSwipeClickListener implements View.OnClickListener {
    public final MaterialButton button;
    public final MaterialCardView card;
    public final ProgressBar progressBar;
    public final Context context;
    /**
     * Passed to the card-flow task unchanged; this class never branches on it.
     */
    public final boolean flag;
    public final SwipeFlingAdapterView swipeView;
    public final BottomSheetDialog sheet;
    public final GameOptions viewModel;

    public CardSwipeClickListener(MaterialButton button, MaterialCardView card,
                                  ProgressBar progressBar, Context context, boolean flag,
                                  SwipeFlingAdapterView swipeView, BottomSheetDialog sheet, GameOptions viewModel) {
        this.button = button;
        this.card = card;
        this.progressBar = progressBar;
        this.context = context;
        this.flag = flag;
        this.swipeView = swipeView;
        this.sheet = sheet;
        this.viewModel = viewModel;
    }

    @Override
    public final void onClick(View v) {
        // 8 is View.GONE, so the button and card leave the layout instead of just becoming
        // invisible.
        button.setVisibility(8);
        card.setVisibility(8);
        // 0 is View.VISIBLE; the progress bar is shown before the launch so it is already on
        // screen while the task runs.
        progressBar.setVisibility(0);
        // The read default dispatcher is not used; the launch goes through the main scope.
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        // A fresh scope per click, so a second click starts a separate task.
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());
        // The progress bar and button are passed in so the task can change them when it finishes.
        CoroutineLauncher.launch(scope, null, new UseCardFlow(context, progressBar,
                flag, button, swipeView, sheet, viewModel, null), 3);
    }
}
