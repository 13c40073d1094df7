/*
 * Opens the games list screen with a bare intent carrying no extras, then dismisses the bottom
 * sheet that held the button. The order is start first, then dismiss.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvirio.vikiroom.games.GamesActivity;

public final class OpenGamesListener implements View.OnClickListener {

    public final Context context;
    public final BottomSheetDialog bottomSheet;

    public OpenGamesListener(Context context, BottomSheetDialog bottomSheet) {
        this.context = context;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View view) {
        Intent game = new Intent(context, GamesActivity.class);
        context.startActivity(game);
        bottomSheet.dismiss();
    }
}
