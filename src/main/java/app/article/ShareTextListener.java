/*
 * Shares an article as plain text through the system chooser, then dismisses the bottom sheet that
 * offered the option.
 */
package app.article;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.evvirio.vikiroom.R;

public final class ShareTextListener implements View.OnClickListener {

    public final ArticleAdapter adapter;
    public final String text;
    public final String title;
    public final Context context;
    public final BottomSheetDialog dialog;

    public ShareTextListener(ArticleAdapter adapter,
                             String title,
                             String text,
                             Context context,
                             BottomSheetDialog dialog)
    {
        this.adapter = adapter;
        this.text = text;
        this.title = title;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_SEND);
        // The message is the title, a blank line, the body, another blank line, then the app_title
        // string with a fixed site suffix.
        intent.putExtra(Intent.EXTRA_TEXT, title
                + "\n\n"
                + text
                + "\n\n"
                + context.getResources().getString(R.string.app_title)
                + ", quotehub.example");
        intent.setType("text/plain");
        // createChooser shows the app picker even when a default app for text is set, and here it
        // is given no title.
        context.startActivity(Intent.createChooser(intent, null));
        dialog.dismiss();
    }
}
