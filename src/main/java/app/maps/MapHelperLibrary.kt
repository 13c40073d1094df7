// Library half of the merged class (maps camera, theme colours, measurement config): nothing in
// the app calls it; kept out of the build as a library copy (README).
package app.maps

import android.content.Context
import android.graphics.Color
import android.os.RemoteException
import android.util.Log
import android.view.View

import camera.CameraUpdate

import checks.Checks

import collect.PhotoStore
import collect.SortedView

import colors.ColorMath

import com.google.android.gms.internal.measurement.h6_2
import com.google.android.gms.maps.model.LatLng

import app.measurement2.ConfigFactory
import app.measurement2.FlagDefinitions

import com.google.gson.JsonObject

import mapsapi.CameraUpdateDelegate

import remote.RemoteCallException

import retrofit2.Call as ApiCall
import retrofit2.Callback as ApiCallback
import retrofit2.Response as ApiResponse

import theme.ThemeAttrs

import java.io.IOException
import java.util.SortedSet

/**
 * Mixes static theme, color and camera helpers with a config factory and the callback for the
 * token upload request.
 */
class MapHelperLibrary : ConfigFactory {

    companion object {
        /**
         * Must be set before newLatLngZoom is called, or that call fails the not-null check.
         */
        @JvmField
        var cameraUpdateFactory: CameraUpdateDelegate? = null

        /**
         * Reads attr through the view's own context rather than an application context.
         */
        @JvmStatic
        fun resolveViewColor(attr: Int, view: View): Int {
            val context = view.context
            // Throws when the attribute is missing, unlike resolveColor, which falls back to a
            // default.
            val value = ThemeAttrs.resolveOrThrow(
                view.javaClass.canonicalName,
                attr,
                view.context
            )
            // A nonzero resourceId means the attribute points to a color resource; otherwise data
            // holds the color value itself.
            return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
        }

        @JvmStatic
        fun resolveColor(context: Context, attr: Int, defaultColor: Int): Int {
            // A missing attribute yields defaultColor instead of an exception.
            val value = ThemeAttrs.resolve(context, attr)
                ?: return defaultColor
            return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
        }

        /**
         * Only a SortedSet or a SortedView counts as sorted. The result is true just when its
         * comparator equals the given one.
         */
        @JvmStatic
        fun isSameOrdering(comparator: Comparator<*>, c: Collection<*>): Boolean {
            val comparator2: Comparator<*>?
            if (c is SortedSet<*>) {
                // A SortedSet with a null comparator uses natural ordering, so it is compared as
                // PhotoStore.NATURAL.
                comparator2 = c.comparator()
                    ?: PhotoStore.NATURAL
            } else if (c !is SortedView) {
                // Unsorted collections never match, whatever the comparator.
                return false
            } else {
                comparator2 = c.comparator()
            }
            // Kotlin == calls equals, so two distinct comparator objects match only if their
            // equals says so; a null comparator from a SortedView never matches.
            return comparator == comparator2
        }

        /**
         * Alpha is ignored: only the red, green and blue bytes enter the luminance, so a
         * translucent white still counts as light.
         */
        @JvmStatic
        fun isLightColor(color: Int): Boolean {
            // Zero skips the math; as black it would give a Y of 0 and the same false.
            if (color != 0) {
                val localThreadXyz = ColorMath.TEMP_ARRAY
                // A per-thread buffer is reused to avoid allocating an array on each call.
                var xyz = localThreadXyz.get() as DoubleArray?
                if (xyz == null) {
                    xyz = DoubleArray(3)
                    localThreadXyz.set(xyz)
                }
                // The channel bytes run from 0 to 255, and dividing by 255.0 maps them to 0.0 to
                // 1.0 before linearizing.
                val red = Color.red(color)
                val green = Color.green(color)
                val blue = Color.blue(color)
                // A thread-local array of any other length fails here with
                // IllegalArgumentException.
                require(xyz.size == 3) { "outXyz must have a length of 3." }
                // sRGB components are linearized before conversion to XYZ
                var d = red.toDouble() / 255.0
                // Below the 0.04045 threshold the sRGB curve is linear; for example 255 gives 1.0
                // and 0 gives 0.0.
                d = if (d < 0.04045) d / 12.92 else Math.pow((d + 0.055) / 1.055, 2.4)
                var d2 = green.toDouble() / 255.0
                d2 = if (d2 < 0.04045) d2 / 12.92 else Math.pow((d2 + 0.055) / 1.055, 2.4)
                var d3 = blue.toDouble() / 255.0
                d3 = if (d3 < 0.04045) d3 / 12.92 else Math.pow((d3 + 0.055) / 1.055, 2.4)
                xyz[0] = (0.1805 * d3 + (0.3576 * d2 + 0.4124 * d)) * 100.0
                // Only Y, the luminance row, decides the result; white gives 100 and mid grey 128
                // gives about 21.6, so not light.
                xyz[1] = (0.0722 * d3 + (0.7152 * d2 + 0.2126 * d)) * 100.0
                xyz[2] = (d3 * 0.9505 + (d2 * 0.1192 + d * 0.0193)) * 100.0
                // The cut is Y above 50: grey 188 (0xBC per channel) gives about 50.3 and is
                // light, while grey 187 gives about 49.7 and is not.
                if (xyz[1] / 100.0 > 0.5) {
                    return true
                }
            }
            return false
        }

        /**
         * The overlay's own alpha is scaled by f before compositing. An f of 0.5 on an opaque
         * overlay gives alpha Math.round(127.5) = 128, and an f of 1 keeps it unchanged.
         */
        @JvmStatic
        fun blendAlpha(f: Float, baseColor: Int, colorToBlend: Int): Int {
            return ColorMath.compositeColors(
                ColorMath.setAlphaComponent(colorToBlend, Math.round(Color.alpha(colorToBlend) * f)),
                baseColor
            )
        }

        /**
         * A null factory or a RemoteException both end in an unchecked exception; no null
         * CameraUpdate is ever returned.
         */
        @JvmStatic
        fun newLatLngZoom(lng: LatLng, f: Float): CameraUpdate {
            try {
                // The field is read once into a local, so the null check and the call see the same
                // factory even if the field is reassigned meanwhile.
                val factory = cameraUpdateFactory
                Checks.checkNotNull(factory, "CameraUpdateFactory is not initialized")

                // RemoteException from the factory is rethrown unchecked as RemoteCallException.
                return CameraUpdate(factory!!.newLatLngZoom(lng, f))
            } catch (e: RemoteException) {
                throw RemoteCallException(e)
            }
        }
    }

    /**
     * Returns only the value from h6_2.z; FlagDefinitions.ALL is evaluated and discarded before
     * that lookup.
     */
    override fun create(): Any? {
        FlagDefinitions.ALL
        return h6_2.z.get().zzd()
    }

}
