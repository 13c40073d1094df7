/*
 * Confirms account deletion with a long press. The deletion flow starts only if the confirmation
 * checkbox is checked; otherwise a disclaimer toast is shown. The flow runs in a new IO-dispatcher
 * coroutine scope and receives the context and every view it may touch: button, checkbox, progress
 * bar, sheet, text and animation.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.evvirio.vikiroom.R;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import app.encoding.CoroutineLauncher;

public final class LongClickConfirmListener implements View.OnLongClickListener {

    public final Context context;
    public final BottomSheetDialog bottomSheet;
    public final MaterialTextView textView;
    public final MaterialButton button;
    public final CheckBox checkBox;
    public final ProgressBar progressBar;
    public final LottieAnimationView animationView;

    public LongClickConfirmListener(CheckBox checkBox, Context context, MaterialButton button, ProgressBar progressBar, BottomSheetDialog bottomSheet, MaterialTextView textView, LottieAnimationView animationView) {
        this.checkBox = checkBox;
        this.context = context;
        this.button = button;
        this.progressBar = progressBar;
        this.bottomSheet = bottomSheet;
        this.textView = textView;
        this.animationView = animationView;
    }

    @Override
    public boolean onLongClick(View view) {
        // Only a long press reaches this method, and the checkbox state is read at that moment.
        if (checkBox.isChecked()) {
            CoroutineDispatcher scheduler = Dispatchers.getDefault();
            // A fresh scope is created for each launch, so the flow is not bound to the sheet's or
            // the screen's lifecycle.
            CoroutineLauncher.launch(
                    CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), null, new DeleteAccountFlow(
                            button, checkBox, progressBar, bottomSheet, context, textView, animationView, null), 3
            );
        } else {
            AlertToasts.ToastMaker.showToastWithVibration(context, R.string.account_deletion_disclaimer);
        }
        // Returning true marks the long press as handled, so the view does not also perform its
        // click.
        return true;
    }
}
