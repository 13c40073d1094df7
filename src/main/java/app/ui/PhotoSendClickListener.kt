/*
 * Closes the bottom sheet and opens the photo picker through the given callback, using the
 * platform's image limit when one exists. Unless the chat is private, it also tells the socket
 * server that a photo send has started in the current dialog.
 */
package app.ui

import android.os.Build
import android.os.ext.SdkExtensions
import android.provider.MediaStore
import android.view.View
import app.contract.PickerMode
import app.contract.PickerOptions
import com.google.gson.JsonObject
import app.result.PickerCallback
import app.result.PickerConfig
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evvirio.vikiroom.messaging.GlobalChat

class PhotoSendClickListener(private val localDialog: BottomSheetDialog, private val photoPickerCallback: PickerCallback, private val localIsPrivate: Boolean, private val localContactId: String) :  View.OnClickListener  {
    override fun onClick(view: View?) {
        localDialog.dismiss()
        val pickerMode = PickerMode
        var pickerMax = Int.MAX_VALUE
            // getPickImagesMaxLimit is only called on Android 13+, or on Android 11 and 12 with R
            // extension 2 or higher; otherwise the limit stays Int.MAX_VALUE. The SDK_INT check
            // must come first, because getExtensionVersion itself needs API 30.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) && (SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2))) {
            pickerMax = MediaStore.getPickImagesMaxLimit()
        }
        val pickerTab = PickerOptions.PickerTab
        var maxSelection = 1
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) && (SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2))) {
            maxSelection = MediaStore.getPickImagesMaxLimit()
        }

        val pickerConfig = PickerConfig()
        pickerConfig.mode = pickerMode
        pickerConfig.maxItems = pickerMax
        pickerConfig.defaultTab = pickerTab
        photoPickerCallback.launch(pickerConfig)

        // The emit happens right after launch returns, before any photo is picked; when gSocket is
        // null, nothing is sent.
        if (!localIsPrivate) {
            try {
                val sendData = JsonObject()
                sendData.addProperty("receiver_id", localContactId)
                sendData.addProperty("channel", "privateChannel")
                sendData.addProperty("chat_id", GlobalChat.dialogId)
                sendData.addProperty("start", true)
                GlobalChat.gSocket?.emit("dialogPhoto", sendData)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }

    }
}
