/*
 * Long-press handler for the navigation bar. When the child at index 2 is selected and CardStore
 * has cards, it opens the verification sheet for the first card and consumes the press. Otherwise
 * it returns false so normal handling continues.
 */
package mainscreen

import android.view.View
import android.view.ViewGroup
import app.cards.CardStore
import com.evvirio.vikiroom.MainActivity
import app.ui.SheetDialogs

class ShareLongClickListener(val navigationBar: ViewGroup, val activity: MainActivity) : View.OnLongClickListener{
    override fun onLongClick(v: View?): Boolean {
         if(navigationBar.getChildAt(2).isSelected && CardStore.cards.isNotEmpty()){
             val card = CardStore.cards[0]
             // For example, city "Lyon" and age 25 give "Lyon, 25".
             val location = "${card.city}, ${card.age}"
             SheetDialogs.showVerificationSheet(
                 activity.self,
                 card.photo,
                 card.userId,
                 "",
                 location
             )
             return true
         }
        return false
    }

}
