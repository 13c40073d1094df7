/*
 * Opens a bottom sheet of share options for the article at one adapter position: share as text,
 * share as image, or copy a link. The article's id, title and body are read from the adapter at
 * click time. Each option's listener receives the dialog so it can dismiss the sheet after acting.
 */
package app.article;

import android.content.Context;
import android.view.View;

import effects.ViewEffects;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import com.evvirio.vikiroom.R;

public final class ShareSheetOpener implements View.OnClickListener {

    public final int position;
    public final ArticleAdapter adapter;

    public ShareSheetOpener(ArticleAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        ArticleAdapter adapter = this.adapter;
        int position = this.position;

        // The position is the row index captured at bind time, and the article is looked up by
        // that index when the button is tapped.
        String articleId = adapter.articles.get(position).id;
        String title = adapter.articles.get(position).title;
        String text = adapter.articles.get(position).body;

        // Both the dialog and the listeners use inflatedView's Context rather than the clicked
        // view's.
        Context context = adapter.inflatedView.getContext();
        BottomSheetDialog dialog = new BottomSheetDialog(adapter.inflatedView.getContext());
        dialog.setContentView(R.layout.article_share_dialog);
        MaterialCardView shareText = dialog.findViewById(R.id.share_as_text);
        MaterialCardView shareImage = dialog.findViewById(R.id.share_as_image);
        MaterialButton copyLink = dialog.findViewById(R.id.link);

        // If the inflated layout lacks any of the three views, the method returns and the sheet is
        // never shown.
        if (shareText == null
                || shareImage == null
                || copyLink == null)
        {
            return;
        }

        shareText
                .setOnClickListener(new ShareTextListener(adapter, title, text, context, dialog));
        ViewEffects.touchGate
                .attachTo(shareText);

        shareImage
                .setOnClickListener(new ShareImageListener(adapter, title, text, context, dialog));
        ViewEffects.touchGate
                .attachTo(shareImage);

        copyLink
                .setOnClickListener(new CopyLinkListener(context, dialog, articleId));
        ViewEffects.touchGate
                .attachTo(copyLink);

        dialog.show();
    }
}
