/*
 * Click handler that opens the coins sheet for the shown profile. It prefers the cached avatar
 * bitmap, then the photo URL, and shows a loading message when neither is present.
 */
package app.ui.listeners;

import android.graphics.Bitmap;
import android.view.View;

import app.ui.AlertToasts;
import app.ui.SheetDialogs;
import com.evvirio.vikiroom.R;
import com.evvirio.vikiroom.profile.Public;

public final class ProfileShareListener implements View.OnClickListener {
    public final Public profile;

    public ProfileShareListener(Public profile) {
        this.profile = profile;
    }

    @Override
    public final void onClick(View view) {
        Public profile = this.profile;
        Bitmap bitmap = profile.avatar;
        if (bitmap != null) {
            // The bitmap path passes an empty string in place of the photo URL.
            SheetDialogs.showCoinsSheet(profile, bitmap, profile.userId, "", profile.name + ", " + profile.age);
            return;
        }
        String str = profile.photoUrl;
        if (str != null) {
            SheetDialogs.showCoinsSheetDefault(profile.userId, str, profile.name + ", " + profile.age, profile);
            return;
        }
        AlertToasts.ToastMaker.show(profile.activity, R.string.dating_loading_user_home_info);
    }
}
