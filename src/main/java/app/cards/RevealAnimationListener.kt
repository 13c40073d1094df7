/*
 * When the watched animation ends, hides the loading animation and makes the action button,
 * avatar, title, details layout and card visible. It then starts the same fadeIn on all five
 * views. Start and repeat do nothing.
 */
package app.cards

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import de.hdodenhof.circleimageview.CircleImageView

class RevealAnimationListener(private val loadingView: LottieAnimationView, private val actionButton: MaterialButton,
                              private val avatar: CircleImageView, private val titleView: MaterialTextView,
                              private val detailsLayout: LinearLayout, private val cardView: CardView,
                              private val fadeIn: AlphaAnimation) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {

        loadingView.setVisibility(View.GONE)
        actionButton.visibility = View.VISIBLE
        avatar.visibility = View.VISIBLE
        titleView.visibility = View.VISIBLE
        detailsLayout.visibility = View.VISIBLE
        cardView.visibility = View.VISIBLE

        // One AlphaAnimation instance is shared by all five views, so they run on the same timing.
        // Visibility is set before the fade starts so each view is drawn while it fades in.
        actionButton.startAnimation(fadeIn)
        cardView.startAnimation(fadeIn)
        avatar.startAnimation(fadeIn)
        titleView.startAnimation(fadeIn)
        detailsLayout.startAnimation(fadeIn)

    }
}
