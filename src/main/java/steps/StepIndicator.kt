/*
 * Shows the step as a short toast on every call; attach only calls show.
 */
package steps

import android.content.Context
import android.widget.Toast

/** Tells the user which registration step this screen is, such as "3 / 6". */
class StepIndicator(private val step: String) {
    fun show(context: Context) = Toast.makeText(context, step, Toast.LENGTH_SHORT).show()
    fun attach(context: Context) = show(context)
}
