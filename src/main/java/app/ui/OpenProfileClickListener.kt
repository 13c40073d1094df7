package app.ui

import android.content.Context
import android.content.Intent
import android.view.View
import app.cards.CardStore
import com.evvirio.vikiroom.profile.Public

class OpenProfileClickListener(private val context: Context, private val userId: String) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val intentPublic = Intent(context, Public::class.java)
        intentPublic.putExtra("userId", userId)

        val cards = CardStore.cards
        // "top" is set when the profile is not the first card's user; with no cards loaded it
        // differs too.
        if (userId != cards.firstOrNull()?.userId) intentPublic.putExtra("top", true)
        context.startActivity(intentPublic)
    }
}
