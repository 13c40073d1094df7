/*
 * Checkbox listener that enables a button only while the box is checked and switches its
 * background between two theme-resolved colours to match.
 */
package app.ui;

import android.content.Context;
import android.widget.CompoundButton;

import com.google.android.material.button.MaterialButton;
import com.evvirio.vikiroom.R;

public final class ButtonEnabledListener implements CompoundButton.OnCheckedChangeListener {
    public final MaterialButton button;
    public final Context context;

    public ButtonEnabledListener(MaterialButton button, Context context) {
        this.button = button;
        this.context = context;
    }

    @Override
    public final void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
        // Checked gives the left-bubble colour and unchecked the disabled colour; both are
        // resolved against the context's current theme.
        if (isChecked) {
            button.setBackgroundColor(context.getResources()
                    .getColor(R.color.left_bubble_bg, context.getTheme()));
        } else {
            button.setBackgroundColor(context.getResources()
                    .getColor(R.color.disabled_button_bg, context.getTheme()));
        }
        // Enabled state follows the checkbox directly, so unchecking both greys the button and
        // blocks its clicks.
        button.setEnabled(isChecked);
    }
}
