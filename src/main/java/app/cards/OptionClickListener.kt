/*
 * Handles option clicks by type. Type 0 casts fragment to FireFragment and opens EditProfile with
 * the preferences extra set to true. Any other type casts it to GiftsFragment and shows its
 * history sheet. A null or mismatched fragment throws on the cast.
 */
package app.cards

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import app.gifts.GiftsFragment
import app.ui.SheetDialogs
import com.evvirio.vikiroom.profile.EditProfile

class OptionClickListener(private val fragment: Fragment?, private val type: Int) :View.OnClickListener{

    override fun onClick(v: View?) {

        when (type) {

            0 -> {
                val aboutSearch = Intent(
                    ( fragment as FireFragment).requireContext(),
                    EditProfile::class.java
                )
                aboutSearch.putExtra("preferences", true)
                fragment.startActivity(aboutSearch)}

            else ->{ SheetDialogs.showHistoryList(( fragment as GiftsFragment).contextVar)}
        }
    }


}
