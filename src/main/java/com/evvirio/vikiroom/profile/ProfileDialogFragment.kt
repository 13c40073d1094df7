/*
 * A read-only bottom sheet that fills a preview layout from two SharedPreferences files. The name
 * parts come from "User", and the description, interests and location text come from "Edit"; each
 * falls back to an empty string. The photo is the bitmap passed in or, when that is null, one
 * loaded through the shared photo loader.
 */
package com.evvirio.vikiroom.profile

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.common.ImageLoaders
import app.ui.UserPrefs as PrefsStore
import com.evvirio.vikiroom.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textview.MaterialTextView

/** "How my profile looks": my photo, name, description, interests and location as others see them. */
class ProfileDialogFragment(private val own: Boolean, private val photo: Bitmap?) : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.bottomsheet_profile_preview, parent, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = requireContext()
        val user = context.getSharedPreferences("User", Context.MODE_PRIVATE)
        val edit = context.getSharedPreferences("Edit", Context.MODE_PRIVATE)
        val image = view.findViewById<ImageView>(R.id.preview_photo)
        // A passed bitmap wins, so a caller can show an image it already holds instead of the
        // stored photo.
        if (photo != null) image.setImageBitmap(photo) else ImageLoaders.photoLoader.loadPhoto(image, PrefsStore.getPhoto(context, 1), context)
        // With a first name but no second name, the joined text ends in a space that trim removes;
        // with neither name it is empty.
        view.findViewById<MaterialTextView>(R.id.preview_name).text =
            "${user.getString("name", "")} ${user.getString("secondName", "")}".trim()
        view.findViewById<MaterialTextView>(R.id.preview_description).text = edit.getString("description", "")
        view.findViewById<MaterialTextView>(R.id.preview_interests).text = edit.getString("interests", "")
        view.findViewById<MaterialTextView>(R.id.preview_location).text = edit.getString("locationAddress", "")
    }
}
