/*
 * Routes a click by a fixed action code: 0 opens the main menu sheet, 1 opens the public profile
 * screen from the edit-profile screen, and any other code goes to MessActivity's click handler.
 */
package app.cards

import android.content.Context
import android.content.Intent
import android.view.View
import app.ui.SheetDialogs
import com.evvirio.vikiroom.messaging.MessActivity
import com.evvirio.vikiroom.profile.EditProfile
import com.evvirio.vikiroom.profile.Public

class NavClickListener2(val context: Context, val action: Int) :
    View.OnClickListener {
    public override fun onClick(view: View) {
        when (action) {
            0 -> SheetDialogs.showMainMenu(context)
            1 -> {
                // Code 1 needs an EditProfile context and other non-zero codes a MessActivity; any
                // other context throws ClassCastException.
                val intent = Intent((context as EditProfile).selfActivity, Public::class.java)
                intent.putExtra("top", true)
                intent.putExtra("userId", (context as EditProfile).ids)
                (context as EditProfile).startActivity(intent)
            }

            else -> MessActivity.handleViewClick(context as MessActivity, view)
        }
    }
}
