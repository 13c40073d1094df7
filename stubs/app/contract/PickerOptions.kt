// Stand-in for the photo picker's tab choice of androidx.activity 1.10
// (ActivityResultContracts.PickVisualMedia.DefaultTab); the AndroidX served here is 1.9.
package app.contract

object PickerOptions {
    /** Open on the photos tab. */
    object PickerTab
}
