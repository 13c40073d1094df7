/*
 * Click handler that opens SendGiftActivity with the shown profile's user id in the toId extra.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.evvirio.vikiroom.gifts.SendGiftActivity;
import com.evvirio.vikiroom.profile.Public;

public final class SendGiftListener implements View.OnClickListener {
    public final Public profile;

    public SendGiftListener(Public profile) {
        this.profile = profile;
    }

    @Override
    public final void onClick(View view) {
        Public profile = this.profile;
        int i = Public.ZERO;
        // The intent is built from the application context but started from the profile activity,
        // so it launches from that activity.
        Intent intent = new Intent(profile.getApplicationContext(), (Class<?>) SendGiftActivity.class);
        intent.putExtra("toId", profile.userId);
        profile.startActivity(intent);
    }
}
