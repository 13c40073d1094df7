/*
 * run casts target to c_2 and calls g on it whatever actionId holds, because the when has only an
 * else branch. A target of any other type throws ClassCastException.
 */
package app.settings

/**
 * The MaterialTimePicker branch that R8 merged into app/settings/ActionRunnable.kt, moved out of it
 * line for line; its id 0, the share button's re-enable, stays there.
 */
internal class ActionRunnableLibrary(private val actionId: Int, private val target: Any) : Runnable {
    override fun run() {
        when (actionId) {
            else -> (target as com.google.android.material.timepicker.c_2).g()
        }
    }
}
