/*
 * Passes the switch's new checked state straight to setAutoLocation, so the switch and auto
 * location stay in step; neither kind nor the button itself is consulted.
 */
package toggles;

import android.widget.CompoundButton;

import com.evvirio.vikiroom.login.RegisterGeo;

/** Kind 1: RegisterGeo's auto-location switch turns auto location on or off. */
public final class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final RegisterGeo activity;
    public final int kind;

    public SwitchChangeListener(RegisterGeo activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.setAutoLocation(isChecked);
    }
}
