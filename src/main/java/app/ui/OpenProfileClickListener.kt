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
        // With no cards loaded there is nothing to compare against, so "top" is never added.
        if (cards.isNotEmpty()){
            // "top" is set only when the profile is not the first card's user.
            if (userId!=cards[0].userId) intentPublic.putExtra("top", true)
        }
        context.startActivity(intentPublic)
    }
}
