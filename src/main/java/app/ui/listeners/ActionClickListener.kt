package app.ui.listeners

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.text.Layout
import android.text.SpannableString
import android.text.style.AlignmentSpan
import android.util.Log
import android.view.View
import android.widget.Toast
import app.gamedata.GameOptions
import app.ui.SheetDialogs
import com.evvirio.vikiroom.R

/**
 * Class that acts as a clickListener for multiple views, the msg value decides which action
 * is performed on click.
 */
public class ActionClickListener(public val v: Context, public val param: Any, public val msg: Int) : View.OnClickListener {

    /**
     * Profile fragment clicks always use action 0, showing the rewarded ad.
     */
    public constructor(s: ProfileFragment, v: Context) : this(v, s, 0)

    override fun onClick(v: View) {
        // Action to be performed depending on the msg value
        when(this.msg) {
            0 -> {
                // Show the rewarded ad loaded by the profile fragment
                val fragment: ProfileFragment = this.param as ProfileFragment
                val loadedAd = fragment.loadedAd
                val logTag = fragment.logTag
                if (loadedAd != null) {
                    // Unwrap the context until an activity is found
                    var currentContext: Context? = this.v
                    // A fragment's context may be a wrapper around the activity, so base contexts
                    // are followed until an activity appears or unwrapping is no longer possible.
                    while (currentContext !is Activity && currentContext is ContextWrapper) {
                        currentContext = currentContext.getBaseContext()
                    }
                    // If unwrapping stops on a non-wrapper, non-activity context, this cast throws
                    // instead of yielding null, so the else branch only covers a null context.
                    var activity: Activity? = currentContext as Activity?
                    if (activity != null) {
                        // The reward callback keeps both the fragment and the context so it can
                        // update the balance and load the next ad.
                        loadedAd.show(activity, RewardEarnedListener(fragment, this.v))
                    } else {
                        Log.d(logTag, "AdWow: Context cannot be converted to activity.")
                    }
                } else {
                    Log.d(logTag, "AdWow: The rewarded ad wasn't ready yet.")
                }
                return
            }
            1 -> {
                // Show the info dialog with the path, tag, count and enabled state of the game options
                val options: GameOptions = this.param as GameOptions
                val path: String = options.path
                val enabled: Boolean = options.enabled
                val tag: String = options.tag
                val count: Int = options.count
                SheetDialogs.showInfoDialog(this.v, path, tag, count, enabled)
                return
            }
            else -> {
                // Copy the given message to the clipboard and inform the user
                val context: Context = this.v
                // The cast fails with a ClassCastException if the service is missing, and param
                // must be a String or the clip text cast throws.
                val systemService: Any? = context.getSystemService("clipboard")
                (systemService as ClipboardManager).setPrimaryClip(ClipData.newPlainText("Fire message", (this.param as String)))
                var currentEmoji: String? = context.getResources().getString(R.string.popup_emoji_description)
                var spannableString: SpannableString? = SpannableString(currentEmoji)
                // The span covers the text up to but not including its last character; flag 18 is
                // SPAN_INCLUSIVE_INCLUSIVE. An empty string would give an end of -1 and make
                // setSpan throw.
                spannableString!!.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, currentEmoji!!.length - 1, 18)
                Toast.makeText(context, spannableString, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
