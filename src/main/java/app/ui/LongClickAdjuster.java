/*
 * Long-press handler that adds 100 to a numeric counter text by animation, but only if the result
 * stays at least 10 below the maximum. The minus, plus and confirm controls are disabled while
 * this runs.
 */
package app.ui;

import android.view.View;
import android.widget.ImageButton;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class LongClickAdjuster implements View.OnLongClickListener {
    public final ImageButton minusButton;
    public final ImageButton plusButton;
    public final MaterialButton confirmButton;
    public final MaterialTextView countText;
    public final int maxValue;

    public LongClickAdjuster(ImageButton minusButton, ImageButton plusButton,
                             MaterialButton confirmButton, MaterialTextView countText,
                             int maxValue) {
        this.minusButton = minusButton;
        this.plusButton = plusButton;
        this.confirmButton = confirmButton;
        this.countText = countText;
        this.maxValue = maxValue;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Controls are disabled first so no other tap changes the counter mid-update.
        SheetDialogs.setControlsEnabled(false, minusButton, plusButton, confirmButton);
        // Throws NumberFormatException if the text is not a plain integer.
        int current = Integer.parseInt(countText.getText().toString());
        int target = current + 100;
        // The guard adds 110 while the target adds 100. Example: with max 500, current 390 gives
        // 500, not above 500, so it animates to 490; current 400 gives 510, so it stops.
        if (current + 110 > maxValue) {
            // On refusal the controls are re-enabled here because no animation runs.
            SheetDialogs.setControlsEnabled(true, minusButton, plusButton, confirmButton);
            return true;
        }
        SheetDialogs.animateCounter(countText, current, target, 150, minusButton, plusButton, confirmButton);
        return true;
    }
}
