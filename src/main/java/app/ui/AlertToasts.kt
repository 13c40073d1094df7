/*
 * Shows short toasts whose text carries a centre-alignment span, built from a given string or from
 * a string resource id. The two vibrating paths fetch the Vibrator service and vibrate once for 60
 * ms before showing the toast. showStringToast skips the vibration and accepts a null context. For
 * R.string.string_went_wrong, ToastMaker also logs an error naming the calling Activity.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AlignmentSpan
import android.util.Log
import android.widget.Toast
import com.evvirio.vikiroom.R

object AlertToasts {

    /**
     * Shows a centered toast message on the screen with a vibration effect.
     *
     * @param context [Context] used to access system services.
     * @param alertText [String] the message to be shown in the toast.
     */
    @JvmStatic
    fun showCenteredToast(context: Context, alertText: String) {
        // The SpannableString wrapper is what lets the AlignmentSpan centre the message inside the
        // toast.
        val alertToast = SpannableString(alertText)
        alertToast.setSpan(
            AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
            0,
            alertText.length - 1,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        (context.getSystemService(Vibrator::class.java) ?: return).apply {
            // -1 is VibrationEffect.DEFAULT_AMPLITUDE. Without a Vibrator service, the line above
            // has already returned, so no toast is shown.
            this.vibrate(VibrationEffect.createOneShot(60, -1))
        }
        Toast.makeText(context, alertToast, Toast.LENGTH_SHORT).show()
    }

    object ToastMaker {

        /**
         * Alias that forwards to showToastWithVibration with the same arguments.
         */
        @JvmStatic
        fun show(context: Context, id: Int) = showToastWithVibration(context, id)

        @JvmStatic
        fun showToastWithVibration(context: Context, id: Int) {

            if (id == R.string.string_went_wrong) {
                try {
                    // as? gives null for a non-Activity context, so the log then begins with
                    // "null".
                    Log.e(
                        "TagLog-MakeToast",
                        (context as? Activity)?.localClassName + ": something went wrong"
                    )
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }
            }

            val alertText = context.getString(id)
            val alertToast = SpannableString(alertText)
            alertToast.setSpan(
                AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                0,
                alertText.length - 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            (context.getSystemService(Vibrator::class.java) ?: return).apply {
                this.vibrate(VibrationEffect.createOneShot(60, -1))
            }
            Toast.makeText(context, alertToast, Toast.LENGTH_SHORT).show()

        }

        @JvmStatic
        fun showStringToast(context: Context?, id: Int) {
            if (context == null) return
            if (id == R.string.string_went_wrong) {
                try {
                    // A non-Activity context makes this cast throw ClassCastException, which is
                    // caught, so the toast below still shows.
                    Log.e(
                        "TagLog-MakeToast",
                        (context as Activity).localClassName + ": something went wrong"
                    )
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }
            }

            val alertText = context.getString(id)

            val alertToast = SpannableString(alertText)
            alertToast.setSpan(
                AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                0,
                alertText.length - 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            // No vibration is requested here, so the toast does not depend on the Vibrator
            // service.
            Toast.makeText(context, alertToast, Toast.LENGTH_SHORT).show()
        }
    }
}
