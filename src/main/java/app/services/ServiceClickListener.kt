/*
 * Builds a bottom sheet that holds a list of service cards and fills the list asynchronously. The
 * list, a Lottie loading animation and a help text are looked up in the sheet's layout. An empty
 * list is shared with a DialogListAdapter, and loadCardsFadeIn fills that same list on the main
 * thread. The sheet is shown before the loading coroutine starts.
 */
package app.services

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.DialogListAdapter
import app.gamedata.GameOptions
import app.ui.loadCardsFadeIn
import com.airbnb.lottie.LottieAnimationView
import com.evvirio.vikiroom.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The tiles tab's services tile: kind 1 lists the services bought for oneself; a row opens its sheet. */
class ServiceClickListener(private val context: Context, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val sheet = BottomSheetDialog(context)
        sheet.setContentView(R.layout.bottomsheet_services)
        // If any of these three views is missing from the layout, the click returns without
        // showing a sheet.
        val recycler = sheet.findViewById<RecyclerView>(R.id.services_list) ?: return
        val spinner = sheet.findViewById<LottieAnimationView>(R.id.services_loading) ?: return
        val help = sheet.findViewById<MaterialTextView>(R.id.services_help) ?: return
        // The adapter and loadCardsFadeIn both hold this one list, so cards the loader adds are
        // the ones the adapter binds.
        val cards = ArrayList<GameOptions>()
        val adapter = DialogListAdapter().apply { items = cards; parentSheet = sheet }
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
        // Dispatchers.Main queues the block instead of running it in place, so loading begins only
        // after sheet.show() below has run.
        CoroutineScope(Dispatchers.Main).launch { loadCardsFadeIn(cards, spinner, adapter, context, recycler, help) }
        sheet.show()
    }
}
