/*
 * Copies a link for one article to the clipboard when tapped, then confirms with a toast and
 * closes the bottom sheet it was opened from.
 */
package app.article;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import app.ui.AlertToasts;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.evvirio.vikiroom.R;

public final class CopyLinkListener implements View.OnClickListener {

    public final String articleId;
    public final Context context;
    public final BottomSheetDialog dialog;

    public CopyLinkListener(Context context, BottomSheetDialog dialog, String articleId) {
        this.context = context;
        this.articleId = articleId;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Context context = this.context;

        String link = "quotehub.example/a/articles?id=";
        String prefix = "Article";

        // The link is a fixed base followed by the article id, stored as plain text under the
        // label Article.
        var clipData = ClipData.newPlainText(prefix, link + articleId);
        var clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);

        clipboard.setPrimaryClip(clipData);

        AlertToasts.ToastMaker
                .showStringToast(context, R.string.copy_message);
        // Closes the share sheet that ShareSheetOpener created and passed in.
        dialog.dismiss();
    }
}
