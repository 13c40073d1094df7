// Stand-in for the photo picker's media type of androidx.activity 1.10
// (ActivityResultContracts.PickVisualMedia.ImageOnly); the AndroidX served here is 1.9.
package app.contract

/** Pick images only. */
object PickerMode
