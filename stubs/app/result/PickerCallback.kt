// Stand-in for the photo picker launcher of androidx.activity 1.10 (ActivityResultLauncher of a
// PickVisualMediaRequest with maxItems and defaultTab): it starts the 1.9 photo picker for images,
// and the activity's result callback gets the picked Uri.
package app.result

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

class PickerCallback(private val launcher: ActivityResultLauncher<PickVisualMediaRequest>) {
    fun launch(config: PickerConfig) {
        launcher.launch(PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly).build())
    }
}
