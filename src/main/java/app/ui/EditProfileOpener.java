/*
 * Click handler that opens the profile editor, using the context held by a StatusBannerHolder.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.profile.EditProfile;

public final class EditProfileOpener implements View.OnClickListener {
    public final StatusBannerHolder holder;

    public EditProfileOpener(StatusBannerHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // The context is read from the holder on every click, not copied at construction.
        Intent intent = new Intent(holder.context, EditProfile.class);
        holder.context.startActivity(intent);
    }
}
