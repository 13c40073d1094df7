package app.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import app.ui.AlertToasts;
import app.ui.SheetDialogs;
import com.evvirio.vikiroom.R;
import com.evvirio.vikiroom.games.GamesActivity;
import com.evvirio.vikiroom.profile.Public;

/**
 * Click handler for the public profile screen. Kind 0 opens the verification sheet for the shown
 * user, and any other kind starts GamesActivity from the stored context.
 */
public final class ProfileActionListener implements View.OnClickListener {
    public final int kind;
    public final Context context;

    public ProfileActionListener(Context context, int i) {
        this.kind = i;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Kind 0 requires the stored context to be a Public activity.
                Public profile = (Public) this.context;
                Bitmap bitmap = profile.avatar;
                // A cached avatar bitmap is preferred, then the photo URL, and with neither a
                // loading message is shown. The title joins name and age with a comma, so name Kim
                // and age 30 give "Kim, 30".
                if (bitmap != null) {
                    SheetDialogs.showVerificationSheet(profile, bitmap, profile.userId, profile.photoUrl, profile.name + ", " + profile.age);
                    return;
                }
                String str = profile.photoUrl;
                if (str != null) {
                    SheetDialogs.showVerificationSheet(profile, null, profile.userId, str, profile.name + ", " + profile.age);
                    return;
                }
                AlertToasts.ToastMaker.show(profile.activity, R.string.dating_loading_user_home_info);
                return;
            default:
                Context context = this.context;
                Context context2 = context;
                context.startActivity(new Intent(context2, (Class<?>) GamesActivity.class));
                return;
        }
    }
}
