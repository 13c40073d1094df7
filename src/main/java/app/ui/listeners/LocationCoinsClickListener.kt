/*
 * With kind 0, a premium user gets a map-based location picker for the EditProfile screen. It is
 * seeded with the stored coordinates and styled with app colours, a marker drawable and a raw map
 * style. A non-premium user sees an animated promo instead. Any other kind opens the VikiCoins
 * purchase screen from a StatusBannerHolder's context. The picker's result comes back to
 * EditProfile with request code 100.
 */
package app.ui.listeners

import android.content.Intent
import android.view.View
import app.ui.SheetDialogs
import app.ui.StatusBannerHolder
import app.ui.UserPrefs
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.buy.VikiCoins
import com.evvirio.vikiroom.profile.EditProfile

class LocationCoinsClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {

                val self = target as EditProfile

                // Premium status is compared as the string "true", so any other value takes the
                // promo branch.
                if (UserPrefs.isPremium(self.selfActivity) == "true") {
                    var latitude = 48.8566F
                    var longitude = 2.3522F

                    // Each parse replaces its default only if it succeeds. If the latitude parses
                    // but the longitude text is not a number, the stored latitude is paired with
                    // the default longitude.
                    try {

                        latitude = self.prefEdit.getString("locationLat", "")!!.toFloat()
                        longitude = self.prefEdit.getString("locationLong", "")!!.toFloat()

                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }

                    try {
                        val x = y8.c_2()

                        // A stored -1 in either coordinate switches both to the fallback pair. For
                        // example, a latitude of 52.1 with a longitude of -1 uses the fallback for
                        // both.
                        if (latitude.toDouble() != -1.0 && longitude.toDouble() != -1.0) {
                            x.b = latitude.toDouble()
                            x.c = longitude.toDouble()
                        } else {
                            x.b = 40.748672 // New York
                            x.c = -73.985628
                        }

                        x.a = true
                        x.d = 5f
                        x.e = false
                        x.g = R.color.mapMarker
                        x.h = R.color.mapMarker
                        x.i = R.color.mapPlaces
                        x.j = R.color.mapMarker
                        x.k = R.drawable.location_marker
                        x.l = R.raw.soft_vector_style_5
                        x.f = false

                        x.m = true

                        self.startActivityForResult(x.a(self), 100)
                    } catch (e: RuntimeException) {
                        e.printStackTrace()
                    }
                } else {

                    SheetDialogs.showAnimatedPromo(self.selfActivity)
                }
            }


            else -> {
                val context = target as StatusBannerHolder

                val buy = Intent(context.context, VikiCoins::class.java)
                context.context.startActivity(buy)

            }
        }
    }
}
