/*
 * Click handler that shows the igbc string in a message sheet, using the activity's selfActivity
 * reference as the sheet's host.
 */
package app.ui.listeners;

import android.view.View;

import app.ui.SheetDialogs;
import com.evvirio.vikiroom.R;
import com.evvirio.vikiroom.profile.EditProfile;

public final class EditProfileToastListener implements View.OnClickListener {
    public final EditProfile activity;

    public EditProfileToastListener(EditProfile editProfile) {
        this.activity = editProfile;
    }

    @Override
    public final void onClick(View view) {
        SheetDialogs.showMessageRes(this.activity.selfActivity, R.string.igbc);
    }
}
