/*
 * Adapts three unrelated callback interfaces onto one object, and each method casts the owner to a
 * different concrete type. Cancellation goes to an EditProfile, location task completion goes to a
 * RegisterLocation, and date formatting goes to a ChatFragment. An instance therefore works only
 * for the callbacks that match its owner's type, and any other call throws ClassCastException.
 */
package app.listeners

import android.location.Location
import app.ui.AlertToasts.ToastMaker as AlertToasts
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.login.RegisterLocation
import com.evvirio.vikiroom.messaging.chat.ChatFragment
import com.evvirio.vikiroom.messaging.chat.utils.DateFormatter
import com.evvirio.vikiroom.profile.EditProfile
import java.util.Date

class LocationCallbackAdapter(private val owner: Any) : OnCanceledListener, OnCompleteListener<Location>, DateFormatter.Formatter {

    override fun onCanceled() {
        val editProfile = owner as EditProfile
        AlertToasts.showToastWithVibration(editProfile.selfActivity, R.string.UnknownLocation)
        editProfile.setAutoLocation(false, true)
    }

    override fun onComplete(loc: Task<Location>) {
        val register = owner as RegisterLocation
        // A failed task yields a null location, so resolveAddress is still called but receives
        // null for both latitude and longitude.
        val location = if (loc.isSuccessful) loc.result else null
        register.resolveAddress(location?.latitude, location?.longitude)
    }

    override fun format(date: Date): String = (owner as ChatFragment).formatDate(date)
}
