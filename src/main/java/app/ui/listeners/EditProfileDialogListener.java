/*
 * Dialog button handler that only reads EditProfile.defaultCode and takes no other action on
 * click.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.evvirio.vikiroom.profile.EditProfile;

public final class EditProfileDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = EditProfile.defaultCode;
    }
}
