// Stand-in for androidx.activity 1.10's PickVisualMediaRequest with maxItems and defaultTab; the
// AndroidX served here is 1.9, whose request holds the media type only.
package app.result

class PickerConfig {
    var mode: Any? = null
    var maxItems: Int = 1
    var defaultTab: Any? = null
}
