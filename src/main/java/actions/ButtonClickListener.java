/*
 * Click handler for the geo step of registration: any click moves the target on to its age entry
 * page, and onClick reads neither kind nor the clicked view.
 */
package actions;

import android.view.View;

import com.evvirio.vikiroom.login.RegisterGeo;

/** Kind 18: RegisterGeo's continue button hands the user on to the age step. */
public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ButtonClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The target is cast on every click, so a target that is not a RegisterGeo throws
     * ClassCastException when the button is pressed.
     */
    @Override
    public void onClick(View view) {
        ((RegisterGeo) target).openAgeEntryPage();
    }
}
