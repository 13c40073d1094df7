/*
 * Each function forwards to the extension of the same name on its argument and returns what that
 * call returns.
 */
package app.facephoto

import android.view.View
import androidx.activity.ComponentActivity

/** The insets helpers in the form most screens call them: the activity or view as argument. */
fun enableEdgeToEdge(activity: ComponentActivity) = activity.enableEdgeToEdge()

fun applyInsetsListener(view: View) = view.applyInsetsListener()
