/*
 * Enabled from creation; every back press it receives selects tab index 2 instead of leaving the
 * activity.
 */
package main

import androidx.activity.OnBackPressedCallback
import com.evvirio.vikiroom.MainActivity

/** Back on any tab but the fire tab returns to the fire tab (the fire tab turns this callback off). */
class BackCallback(val activity: MainActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        activity.selectTab(2)
    }
}
