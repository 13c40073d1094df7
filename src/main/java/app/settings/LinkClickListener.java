/*
 * Click handler whose kind picks between two actions. Kind 0 casts the target to SettingsFragment
 * and opens a fixed terms-of-service web page through an ACTION_VIEW intent. Any other kind casts
 * the target to Context and shows the favorites list sheet.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.ui.SheetDialogs;

public final class LinkClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public LinkClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                Uri link = Uri.parse("https://chatapp.example/tos.html");
                Intent intent = new Intent("android.intent.action.VIEW", link);
                ((SettingsFragment) target).startActivity(intent);
                break;
            default:
                SheetDialogs.showFavoritesList((Context) target);
                break;
        }
    }
}
