/*
 * Click handler created for each standard picture that writes into views held by PhotoAdapter and
 * into a static field that ClassListener's continue check reads.
 */
package photo.ui

import android.content.Context
import android.view.View
import app.common.ImageLoaders
import buttons.ButtonStateHelper
import com.evvirio.vikiroom.login.RegisterAddPhoto
import models.StandardPhoto

/**
 * Picks the tapped standard picture: it shows in the main image, the plus sign goes, the continue
 * button is no longer dimmed, and the picture becomes RegisterAddPhoto.selectedPhoto.
 */
class OnPhotoClickListener(
    private val adapter: PhotoAdapter,
    private val url: String?,
    private val context: Context,
    private val photoId: Int?,
    private val photo: StandardPhoto
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The main image loads the tapped picture's address through the shared image loader.
        ImageLoaders.instance.load(adapter.mainImage, url, context)
        adapter.plus.visibility = View.GONE
        ButtonStateHelper.update(adapter.button, false, context)
        // Set last and kept statically, so it outlives this adapter and a later continue tap sends
        // this picture.
        RegisterAddPhoto.selectedPhoto = photo
    }
}
