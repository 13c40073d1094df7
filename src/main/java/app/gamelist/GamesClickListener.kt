/*
 * Dispatches a click by kind, casting target to the class that kind expects. Kind 0 and any
 * unlisted kind show a message dialog, taking the context from a GamesActivity or a
 * StatusBannerHolder. Kind 2 passes the clicked view to MessActivity.reloadMessages. Kind 1 builds
 * a bottom sheet for an EditProfile's interests. In it, a main-dispatcher coroutine runs
 * InterestsLoader to fill the list while a SaveInterestsListener is attached to the save button,
 * and both share one selection reference.
 */
package app.gamelist

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.games.GamesActivity
import com.evvirio.vikiroom.messaging.MessActivity
import com.evvirio.vikiroom.profile.EditProfile
import effects.ViewEffects
import app.interests.Interest
import app.interests.InterestsLoader
import app.interests.SaveInterestsListener
import app.ui.StatusBannerHolder
import app.ui.SheetDialogs.showMessage
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A kind paired with the wrong target type fails with ClassCastException on click, not at
 * construction.
 */
class GamesClickListener(val target: Any, val kind: Int) : View.OnClickListener {
  override fun onClick(v: View) {
    when (kind) {
      0 -> {
        val a = target as GamesActivity
        showMessage(a.context, a.resources.getString(R.string.connection_management1))
      }
      1 -> {
        val profile = target as EditProfile
        val context = profile.selfActivity
        val interestsView = profile.interests
        // The !! throws if selfActivity is null; the layout and view ids below are raw resource
        // ids.
        val dialog = BottomSheetDialog(context!!)
        dialog.setContentView(2131558629)
        val header = dialog.findViewById<RelativeLayout>(2131362923)
        val title = dialog.findViewById<MaterialTextView>(2131363190)
        val listContainer = dialog.findViewById<LinearLayout>(2131362522)
        val animationView = dialog.findViewById<LottieAnimationView>(2131362660)
        val recyclerView = dialog.findViewById<RecyclerView>(2131362904)
        val progressBar = dialog.findViewById<ProgressBar>(2131362869)
        val saveButton = dialog.findViewById<MaterialButton>(2131361937)
        // Shared between the loader and the save listener
        val selected = Ref.ObjectRef<List<Interest>>()
        // Seeded with an empty list, so the save listener reads a non-null value even before
        // loading fills it.
        selected.element = ArrayList()
        // If any view is missing from the layout, nothing is loaded or wired and the dialog is
        // never shown.
        if (header != null && title != null && progressBar != null && animationView != null && saveButton != null
          && listContainer != null && recyclerView != null) {
          // launch returns at once, so the dialog appears before loading ends, and this scope is
          // not cancelled when the dialog closes.
          CoroutineScope(Dispatchers.Main).launch {
            InterestsLoader(selected, profile, recyclerView, animationView).load()
          }
          saveButton.setOnClickListener(SaveInterestsListener(progressBar, saveButton, selected, profile, interestsView, dialog))
          ViewEffects.addPressEffect(saveButton)
          dialog.show()
        }
      }
      2 -> MessActivity.reloadMessages(target as MessActivity, v)
      else -> {
        // Every kind other than 0, 1 and 2 reaches this branch, so target must then be a
        // StatusBannerHolder.
        val ctx = (target as StatusBannerHolder).context
        showMessage(ctx, ctx.resources.getString(R.string.message_management8))
      }
    }
  }
}
