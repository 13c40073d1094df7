/*
 * Turns repeated taps into a reveal. Every tap gives a short vibration. Once the shared counter
 * reaches five, the listener gives a longer vibration, puts a random message in messageView, hides
 * both hints and the animation, fades the message in and shows the button. The counter is a
 * Ref.IntRef handed in by the caller, so it outlives this listener and is shared with anyone
 * holding the same reference.
 */
package app.ui

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import java.util.Random
import kotlin.jvm.internal.Ref

class LuckyTapListener(
    private val context: Context,
    private val tapCount: Ref.IntRef,
    private val messageView: MaterialTextView,
    private val firstHint: MaterialTextView,
    private val secondHint: MaterialTextView,
    private val animationView: LottieAnimationView,
    private val button: MaterialButton
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Léger retour haptique (vibration courte)
        context.getSystemService(Vibrator::class.java)?.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))

        // This is a prefix increment. Starting from 0, taps one to four yield 1 to 4 and stop
        // here, and the fifth yields 5 and continues. Nothing resets the counter, so every later
        // tap also reruns the reveal with a newly drawn message.
        if (++tapCount.element < 5) return

        // Vibration plus longue à partir du cinquième appui
        context.getSystemService(Vibrator::class.java)?.vibrate(VibrationEffect.createOneShot(800, VibrationEffect.DEFAULT_AMPLITUDE))

        // nextInt(15) gives 0 to 14. Each of 1 to 14 selects a string, while 0 matches no branch
        // and leaves messageView with its current text.
        val randomIndex = Random().nextInt(15)
        when (randomIndex) {
            1 -> messageView.text = context.resources.getString(R.string.msg_1)
            2 -> messageView.text = context.resources.getString(R.string.msg_2)
            3 -> messageView.text = context.resources.getString(R.string.msg_3)
            4 -> messageView.text = context.resources.getString(R.string.msg_4)
            5 -> messageView.text = context.resources.getString(R.string.msg_5)
            6 -> messageView.text = context.resources.getString(R.string.msg_6)
            7 -> messageView.text = context.resources.getString(R.string.msg_7)
            8 -> messageView.text = context.resources.getString(R.string.msg_8)
            9 -> messageView.text = context.resources.getString(R.string.msg_9)
            10 -> messageView.text = context.resources.getString(R.string.msg_10)
            11 -> messageView.text = context.resources.getString(R.string.msg_11)
            12 -> messageView.text = context.resources.getString(R.string.msg_12)
            13 -> messageView.text = context.resources.getString(R.string.msg_13)
            14 -> messageView.text = context.resources.getString(R.string.msg_14)
        }

        firstHint.visibility = View.GONE
        secondHint.visibility = View.GONE
        animationView.visibility = View.GONE
        messageView.visibility = View.VISIBLE
        // Alpha is set to 0 first so that the 600 ms animation below always fades in from
        // transparent, even on repeated reveals.
        messageView.alpha = 0f
        messageView.animate().alpha(1f).setDuration(600)
        button.visibility = View.VISIBLE
    }
}
