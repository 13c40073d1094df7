/*
 * Click handler keyed by kind: only kind 0 acts, starting RegisterStart from login's
 * activityContext, and any other kind does nothing.
 */
package app.listeners

import android.content.Intent
import android.view.View
import com.evvirio.vikiroom.login.Login
import com.evvirio.vikiroom.login.RegisterStart

/**
 * Kind 0 expects a Login and opens the first registration step.
 */
class ProfileOptionClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // A target that is not a Login throws ClassCastException here.
                val login = target as Login
                login.startActivity(Intent(login.activityContext, RegisterStart::class.java))
            }
        }
    }
}
