/*
 * Long-click handler that shows the max_clicks message as a toast over the edit-profile activity.
 */
package app.ui.listeners;

import android.view.View;

import app.ui.AlertToasts;
import com.evvirio.vikiroom.R;
import com.evvirio.vikiroom.profile.EditProfile;

public final class EditProfileLongClickListener implements View.OnLongClickListener {
    public final EditProfile activity;

    public EditProfileLongClickListener(EditProfile editProfile) {
        this.activity = editProfile;
    }

    @Override
    public final boolean onLongClick(View view) {
        int i = EditProfile.defaultCode;
        AlertToasts.ToastMaker.show(this.activity, R.string.max_clicks);
        // Returning true marks the long press as consumed, so the view does not also fire a click.
        return true;
    }
}
