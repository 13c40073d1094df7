/*
 * A bottom sheet that inflates the interests layout and connects two helpers through one shared
 * list holder. InterestsLoader gets the holder with the list view and loading animation.
 * SaveInterestsListener gets the same holder with the progress bar, button, host profile, its
 * interests and this sheet's dialog. The holder starts as an empty list.
 */
package com.evvirio.vikiroom.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.interests.Interest
import app.interests.InterestsLoader
import app.interests.SaveInterestsListener
import com.airbnb.lottie.LottieAnimationView
import com.evvirio.vikiroom.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The interests picker EditProfile opens: all interests with mine chosen, saved by its button. */
class CheckListDialogFragment : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.bottomsheet_interests, parent, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The host must be EditProfile, or this cast throws ClassCastException.
        val profile = requireActivity() as EditProfile
        // A Ref rather than a plain list, so whatever is stored into element later is visible
        // through the same object both helpers were given.
        val items = Ref.ObjectRef<List<Interest>>()
        items.element = ArrayList()
        val list = view.findViewById<RecyclerView>(R.id.interests_list)
        val saveButton = view.findViewById<MaterialButton>(R.id.interests_save)
        saveButton.setOnClickListener(SaveInterestsListener(view.findViewById<ProgressBar>(R.id.interests_progress),
            saveButton, items, profile, profile.interests, dialog as BottomSheetDialog))
        CoroutineScope(Dispatchers.Main).launch {
            InterestsLoader(items, profile, list, view.findViewById<LottieAnimationView>(R.id.interests_loading)).load()
        }
    }
}
