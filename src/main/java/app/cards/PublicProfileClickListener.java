/*
 * Opens the Public profile screen on click, putting the stored id in the "userId" extra and
 * setting "top" to true.
 */
package app.cards;

import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.profile.Public;

public final class PublicProfileClickListener implements View.OnClickListener {
    public final ContextWrapper context;
    public final String userId;

    public PublicProfileClickListener(ContextWrapper context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    @Override
    public final void onClick(View view) {
        // The context and user id are fixed at construction, so a given listener always opens the
        // same profile.
        Intent intent = new Intent(context, Public.class);
        intent.putExtra("userId", userId);
        intent.putExtra("top", true);
        context.startActivity(intent);
    }
}
