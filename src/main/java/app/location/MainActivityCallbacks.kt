/*
 * Adapts one untyped target to three callbacks, casting it at call time to the type that callback
 * needs. Success values go to the target as a function, location fixes go from a MainActivity
 * target to GeocodeHelper.saveLocation, and tab labels come from a Fragment target's resources. A
 * target of the wrong type throws ClassCastException.
 */
package app.location

import android.location.Location
import androidx.fragment.app.Fragment
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evvirio.vikiroom.MainActivity

class MainActivityCallbacks(private val target: Any) :
    OnSuccessListener<Any>,
    OnCompleteListener<Location>,
    TabLayoutMediator.TabConfigurationStrategy {
    override fun onSuccess(obj: Any?) {
        @Suppress("UNCHECKED_CAST")
        (target as (Any?) -> Any?).invoke(obj)
    }

    override fun onComplete(task: Task<Location>) {
        // A failed task is dropped. A successful task with a null result passes null coordinates,
        // which saveLocation ignores.
        if (!task.isSuccessful) return
        GeocodeHelper.saveLocation(
            target as MainActivity,
            task.result?.latitude,
            task.result?.longitude
        )
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val page: Fragment = target as Fragment
        // Tab positions above 2 keep their existing text.
        when (position) {
            0 -> tab.text = page.resources.getString(0x7f130280)
            1 -> tab.text = page.resources.getString(0x7f13015f)
            2 -> tab.text = page.resources.getString(0x7f130141)
        }
    }
}
