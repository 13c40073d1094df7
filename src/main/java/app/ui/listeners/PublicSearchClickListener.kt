/*
 * Sends a match request for the profile shown on the Public screen, then fades out its like view.
 * The request carries getUserIds(), the profile id, a fixed version string and a bearer token from
 * UserPrefs, and MatchCallback receives the avatar or the photo URL. With neither avatar nor URL,
 * no request is sent, but the card marking and the fade still run.
 */
package app.ui.listeners

import android.view.View
import android.view.animation.AlphaAnimation
import app.api2.MainApi
import app.cards.CardStore
import app.cards.MatchCallback
import app.ui.UserPrefs
import com.evvirio.vikiroom.profile.Public

class PublicSearchClickListener(private val owner: Public) : View.OnClickListener {
    override fun onClick(v: View) {
            val context = owner.activity
            if (owner.avatar != null) {
                // In this branch a missing photoUrl is sent as an empty string, with the avatar
                // passed alongside; name!! throws if the name is null.
                MainApi.instance.match(
                    owner.getUserIds(),
                    owner.userId!!,
                    "4.1.0",
                    "application/json",
                    "Bearer ${UserPrefs.getToken(context)}"

                ).enqueue(MatchCallback(true, v, context, owner.photoUrl ?: "", owner.name!!, owner.age, owner.avatar))


            } else if (owner.photoUrl != null) {
                MainApi.instance.match(
                    owner.getUserIds(),
                    owner.userId!!,
                    "4.1.0",
                    "application/json",
                    "Bearer ${UserPrefs.getToken(context)}"

                ).enqueue(MatchCallback(true, v, context, owner.photoUrl!!, owner.name!!,
                    owner.age, null))
            }
        
        try {
            // Only the first card in CardStore is checked, and it is marked seen only if it
            // belongs to this profile.
            val targetCard = CardStore.cards[0]

            if (targetCard.userId == owner.userId) {

                targetCard.seen = true
            }

            val fadeOut = AlphaAnimation(1f, 0f)
            fadeOut.duration = 350

            owner.like.startAnimation(fadeOut)
            fadeOut.setAnimationListener(HideAnimationListener(owner))

        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }
}
