/*
 * Handles the save click by joining the selected interests from the shared Ref list into id and
 * name strings and launching InterestsSaveJob with them on the main dispatcher. The progress bar
 * replaces the save button while this runs. Each early exit, for an empty list or for no
 * selection, restores the button and shows a toast.
 */
package app.interests

import app.ui.AlertToasts.ToastMaker as AlertToasts
import android.view.View
import android.widget.ProgressBar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.profile.EditProfile
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SaveInterestsListener(
    private val progressBar: ProgressBar,
    private val saveButton: MaterialButton,
    private val items : Ref.ObjectRef<List<Interest>>,
    private val profile: EditProfile,
    private val summaryView: MaterialTextView,
    private val bottomSheet: com.google.android.material.bottomsheet.BottomSheetDialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        progressBar.visibility = ProgressBar.VISIBLE
        saveButton.visibility = MaterialButton.GONE
        
        // !! throws NullPointerException if the Ref's element is still null. An empty list gets
        // the generic error toast.
        if (items.element!!.isEmpty()) {
            progressBar.visibility = ProgressBar.GONE
            saveButton.visibility = MaterialButton.VISIBLE
            AlertToasts.showStringToast(profile, R.string.genericError)
            return
        }

        // Both strings keep trailing separators: selected ids 4 and 9 named A and B give ids
        // "4,9," and names "A, B, ".
        var ids = ""
        var names = ""
        items.element!!.indices.forEach {
            val item = items.element!![it]
            if (!item.selected)
                return@forEach
            val id = item.id
            val name = item.name
            ids += "$id,"
            names += "$name, "
        }

        // Each selected item appends at least ", ", so an empty names string means nothing was
        // selected.
        if (names == "") {
            AlertToasts.showToastWithVibration(profile, R.string.missing_interests);
            progressBar.visibility = ProgressBar.GONE
            saveButton.visibility = MaterialButton.VISIBLE
            return
        }

        // A new scope is created on each click and is not tied to any lifecycle; the bar and
        // button are left for InterestsSaveJob to restore.
        CoroutineScope(Dispatchers.Main).launch {
            InterestsSaveJob(names, profile, summaryView, bottomSheet, progressBar,
                saveButton, ids).save()
        }
    }
}
