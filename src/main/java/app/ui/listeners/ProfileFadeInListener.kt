/*
 * Runs when a loading animation ends on the public profile. It hides the progress bar, shows the
 * info, preference, location and gifts cards and the progress button, and fades them in with the
 * shared fadeIn animation. The interests and description cards show only when they have content.
 * The action controls show only when getUserIds() differs from the profile's userId, and some are
 * further narrowed by the fromChat and fromTop flags.
 */
package app.ui.listeners

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import app.cards.CardStore
import com.evvirio.vikiroom.profile.Public

class ProfileFadeInListener(val profile: Public, val fadeIn: AlphaAnimation) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        profile.progressBar.visibility = View.GONE

        profile.infoCard.visibility = View.VISIBLE
        profile.preferCard.visibility = View.VISIBLE

        val userInterested = profile.interests
        // Interests must be non-null and non-empty for the card to be made visible.
        if (userInterested != null && userInterested != "") {
            profile.interestedCard.visibility = View.VISIBLE
        }

        profile.gifts.visibility = View.VISIBLE
        profile.progressBtn.visibility = View.VISIBLE

        profile.locationCard.visibility = View.VISIBLE


        profile.gifts.startAnimation(fadeIn)
        profile.progressBtn.startAnimation(fadeIn)


        // The description card is shown and faded in only when description is not an empty string.
        if (profile.description != "") {
            profile.descCard.visibility = View.VISIBLE
            profile.descCard.startAnimation(fadeIn)
        }


        profile.infoCard.startAnimation(fadeIn)
        profile.interestedCard.startAnimation(fadeIn)
        profile.preferCard.startAnimation(fadeIn)
        profile.locationCard.startAnimation(fadeIn)

        if (profile.getUserIds() != profile.userId) {
            profile.delimiter.visibility = View.VISIBLE
            if (!profile.fromChat) {
                profile.cardOpen.visibility = View.VISIBLE
                profile.cardOpen.startAnimation(fadeIn)

                if (!profile.fromTop) {
                    // Like is made visible only when the first stored card exists and is not yet
                    // seen; an empty store keeps it hidden.
                    val myCards = CardStore.cards
                    if (myCards.isNotEmpty()) {
                        if (!myCards[0].seen) {
                            profile.like.visibility = View.VISIBLE
                        }
                    }

                }
            }
            // The services, transfer, block, report and gift controls show whenever the profile is
            // another user's, whatever the fromChat and fromTop flags are.
            profile.btnServices.visibility = View.VISIBLE


            profile.transferVC.visibility = View.VISIBLE

            profile.block.visibility = View.VISIBLE
            profile.send_report.visibility = View.VISIBLE
            profile.send_gift.visibility = View.VISIBLE

            profile.send_gift.startAnimation(fadeIn)

            profile.delimiter.startAnimation(fadeIn)
            profile.block.startAnimation(fadeIn)
            profile.transferVC.startAnimation(fadeIn)

            if (!profile.fromChat) {
                // fireMessage and like are animated here even though this method does not set
                // their visibility on every path.
                profile.fireMessage.startAnimation(fadeIn)
                profile.like.startAnimation(fadeIn)
            }
            profile.send_report.startAnimation(fadeIn)
        }
    }
}
