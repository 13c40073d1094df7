/*
 * On long click, shows the profile actions sheet through SheetDialogs for one scoreboard entry,
 * using its userId, name and avatarUrl.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.View;

import app.scoreboard.ScoreboardEntry;
import app.ui.SheetDialogs;

public final class UserLongClickListener implements View.OnLongClickListener{
    public final ScoreboardEntry user;
    public final Context context;

    public UserLongClickListener(Context context, ScoreboardEntry user){
        this.user = user;
        this.context = context;
    }

    @Override
    public boolean onLongClick(View v) {
        SheetDialogs.showProfileActions(user.userId, user.name, user.avatarUrl, context);
        // Returning true consumes the long click.
        return true;
    }

}
