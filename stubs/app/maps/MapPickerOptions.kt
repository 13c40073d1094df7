// Stand-in for the map location picker's options builder (a Leku-style picker library, not
// served here), under the readable name the registration screen uses; y8.c_2 is the same builder
// under its shrunk name. build(context) gives the Intent that opens the picker
// (y8.LocationPickerActivity) at the start point; the look and behaviour switches are kept as set.
package app.maps

import android.content.Context
import android.content.Intent

class MapPickerOptions {
    var latitude = 0.0
    var longitude = 0.0
    var zoom = 0f
    var autoLocate = false
    var showSearch = false
    var showConfirm = false
    var allowCurrent = false
    var colorPrimary = 0
    var colorSecondary = 0
    var colorAccent = 0
    var colorText = 0
    var colorBackground = 0
    var titleRes = 0

    fun build(context: Context): Intent {
        val picker = y8.c_2()
        picker.b = latitude
        picker.c = longitude
        picker.d = zoom
        return picker.a(context)
    }
}
