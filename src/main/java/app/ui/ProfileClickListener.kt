package app.ui

import android.content.Context
import android.content.Intent
import android.view.View
import app.cards.CardStore
import com.evvirio.vikiroom.profile.Public

class ProfileClickListener(private val context: Context, private val userId: String): View.OnClickListener{
    override fun onClick(view: View?) {
        val ctx = context
        val i = Intent(ctx, Public::class.java)
        val id = userId
        i.putExtra("userId", id)
        // An empty CardStore.cards counts as differing. The "top" extra is added only when the opened
        // profile differs from the first card's id.
        if(id != CardStore.cards.firstOrNull()?.userId){
            i.putExtra("top", true)
        }
        ctx.startActivity(i)
    }
}
