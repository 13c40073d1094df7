/*
 * Runnable that sets a switch's checked state from a stored string when it runs.
 */
package app.ui;

import com.google.android.material.switchmaterial.SwitchMaterial;

import kotlin.text.StringsKt;

public final class SwitchCheckedRunnable implements Runnable {
    public final SwitchMaterial switchView;
    public final String value;

    public SwitchCheckedRunnable(SwitchMaterial switchView, String value) {
        this.switchView = switchView;
        this.value = value;
    }

    @Override
    public final void run() {
        // Case-sensitive: only exactly "true" checks the switch; "TRUE", null or any other value
        // unchecks it.
        boolean checked = StringsKt.equals(value, "true", false);
        switchView.setChecked(checked);
    }
}
