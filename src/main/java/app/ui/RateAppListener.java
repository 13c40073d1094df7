/*
 * Opens the app's store listing through an ACTION_VIEW intent on an https URI, launched from the
 * MainActivity instance, then closes the bottom sheet. If no installed app can handle the URI,
 * startActivity throws ActivityNotFoundException.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvirio.vikiroom.MainActivity;

public final class RateAppListener implements View.OnClickListener {

    public final MainActivity activity;
    public final BottomSheetDialog bottomSheet;

    public RateAppListener(MainActivity activity, BottomSheetDialog bottomSheet) {
        this.activity = activity;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View view) {
        String appPackage = "https://play.google.com/store/apps/details?id=com.example.app";
        Intent appActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(appPackage));
        activity.startActivity(appActivity);
        bottomSheet.dismiss();
    }
}
