/*
 * Click handler that opens the VikiCoins screen from the edit-profile activity.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.buy.VikiCoins;
import com.evvirio.vikiroom.profile.EditProfile;

public final class VikiCoinsListener implements View.OnClickListener {
    public final EditProfile activity;

    public VikiCoinsListener(EditProfile editProfile) {
        this.activity = editProfile;
    }

    @Override
    public final void onClick(View view) {
        int i = EditProfile.defaultCode;
        EditProfile editProfile = this.activity;
        EditProfile editProfile2 = editProfile.selfActivity;
        // The intent's context comes from selfActivity, while the launch goes through the held
        // activity itself.
        editProfile.startActivity(new Intent(editProfile2, (Class<?>) VikiCoins.class));
    }
}
