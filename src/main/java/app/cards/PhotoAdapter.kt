/*
 * Binds the swipe card stack, taking the count from CardStore.cards rather than from the list
 * given to ArrayAdapter and filling each row from getItem(position). Rows are scaled by depth.
 * Button, badge and match listeners are bound to CardStore.cards[0], the top card, whatever row is
 * drawn. Optional fields hide their views when absent, and the photo comes from a cached bitmap or
 * from ImageLoaders. StartAnimatorListener starts a fling on swipeView through the adapter's
 * shared FlingHelper.
 */
package app.cards

import android.animation.Animator
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import app.common.ImageLoaders
import effects.ViewEffects
import android.content.Context
import app.listeners.DispatchClickListener
import app.listeners.SwipeClickListener
import app.swipe.FlingHelper
import app.ui.ThemeColors
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.swiping.SwipeFlingAdapterView
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit

class PhotoAdapter(private val context: Context,
                   items: ArrayList<Card?>,
                   token: String,
                   @JvmField val swipeView: SwipeFlingAdapterView,
                   private val f : SimpleDateFormat) : ArrayAdapter<Card?>(context, R.layout.offer_item, items){


    /**
     * There is one FlingHelper per adapter, and StartAnimatorListener reaches it through its
     * adapter reference.
     */
    private val flingHelper: FlingHelper = FlingHelper()

    /**
     * Because the count comes from CardStore.cards, that store and the backing list must stay the
     * same size, or getItem goes out of range.
     */
    override fun getCount(): Int {
        return CardStore.cards.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // A null item skips binding and returns parent itself as the row view.
        getItem(position)?.let { item ->

            val view: View? = convertView ?: LayoutInflater.from(this.context)
                .inflate(R.layout.offer_item, parent, false)

            view?.run {

                // The listeners below use this top card, not item, so each button acts on the
                // front card of the stack.
                val top = (CardStore.cards)[0]

                // Depth scaling draws position 1 at 95% and positions 2 and deeper at 90%, so the
                // cards behind the front one look stacked.
                when (position) {
                    0 -> {        // offer_card_view(n) & n-1 scaled up / down
                        scaleY = 1f
                        scaleX = 1f
                    }
                    1 -> {
                        scaleY = 0.95f
                        scaleX = 0.95f
                    }
                    else -> {
                        scaleY = 0.9f
                        scaleX = 0.9f
                    }
                }

                val photoCardView = findViewById<MaterialCardView>(R.id.card_view)

                val offerItemInterests = findViewById<MaterialTextView>(R.id.offer_item_interests)
                val offerItemInterestsSecond = findViewById<MaterialCardView>(R.id.offer_item_interests_second)

                val viewNameTxt = findViewById<MaterialTextView>(R.id.tv_Name)

                val viewDislikeView = findViewById<MaterialTextView>(R.id.tv_Dislikes)
                val viewDistanceImg = findViewById<MaterialTextView>(R.id.iv_PinCenter)
                val viewDistanceView = findViewById<MaterialTextView>(R.id.tv_Distance)
                val viewDistanceLayout = findViewById<MaterialCardView>(R.id.ll_Distance)
                val pro = findViewById<LottieAnimationView>(R.id.img_pro)
                val pros = findViewById<MaterialCardView>(R.id.iv_newUser)

                val itemImg = findViewById<ImageView>(R.id.iv_ItemImage)

                val dislikeButton = findViewById<MaterialButton>(R.id.btn_Dislike)
                val makeLikeButton = findViewById<MaterialButton>(R.id.btn_Like)
                val superLikeAddButton = findViewById<MaterialButton>(R.id.btn_SuperLike)
                val judgeIt = findViewById<LottieAnimationView>(R.id.img_jugdeIt)
                val matchRate = findViewById<MaterialTextView>(R.id.tv_MatchPercent)
                val matchCardView = findViewById<MaterialCardView>(R.id.matchCardView)
                val btnRewide = findViewById<MaterialButton>(R.id.btn_Rewide)
                val btnMakeAction = findViewById<MaterialButton>(R.id.btn_MakeAction)

                // Press effects are attached on every bind, recycled views included.
                ViewEffects.pressEffect.attachTo(makeLikeButton)
                ViewEffects.pressEffect.attachTo(dislikeButton)
                ViewEffects.pressEffect.attachTo(superLikeAddButton)
                makeLikeButton.setOnClickListener (DispatchClickListener(1, top, this@PhotoAdapter))

                btnRewide.setOnClickListener(TopCardClickListener(this@PhotoAdapter))
                btnMakeAction.setOnClickListener(CardActionClickListener(this@PhotoAdapter, 0))

                ViewEffects.pressEffect.attachTo(btnRewide)
                ViewEffects.pressEffect.attachTo(btnMakeAction)

                // The pro animation and its premium click handler appear only when religion is
                // exactly the string "true".
                if (item.religion == "true") {

                    pro.setVisibility(View.VISIBLE)
                    pro.setOnClickListener(PremiumClickListener(this@PhotoAdapter))

                } else {

                    pro.setVisibility(View.GONE)
                }
                superLikeAddButton.setOnClickListener(CardOptionsListener(top, this@PhotoAdapter))
                superLikeAddButton.setOnLongClickListener(CardLongClickListener(top, this@PhotoAdapter))


                dislikeButton.setOnClickListener(SwipeClickListener(this@PhotoAdapter, 1))


                // The top card's profileUrl is parsed with the supplied SimpleDateFormat, and pros
                // is shown only if that time is less than 30 minutes before now. A time 10 minutes
                // ago shows it, and one 45 minutes ago leaves it hidden. A parse error is logged
                // and also leaves pros hidden, because it is hidden before parsing.
                try {
                    val createdAt = top.profileUrl
                    val now = Date()
                    pros.setVisibility(View.GONE)
                    val date = f.parse(createdAt)
                    if (date != null) {
                        val diff = now.time - date.time
                        // convert truncates, so 29 minutes 59 seconds counts as 29. A date in the
                        // future gives a negative difference, which also shows the badge.
                        if (TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS) < 30) {
                            pros.setVisibility(View.VISIBLE)
                        }
                    }
                } catch (e: Exception) {
                    Log.e("PhotoAdapter", e.message!!)
                }


                // distance is shown as a match percentage. When it is null, the match card and the
                // judgeIt animation are hidden.
                val matchRated = item.distance
                if (matchRated != null) {

                    judgeIt.setVisibility(View.VISIBLE)
                    matchCardView.setVisibility(View.VISIBLE)

                    val matchStr = "$matchRated%"

                    // Values above 70 get a primary-coloured card with white text, and verified
                    // items use the verified_profile string with the number. Values of 70 or below
                    // get a #99000000 card with primary-coloured text, so 71 is highlighted and 70
                    // is not.
                    if (matchRated > 70) {

                        matchCardView.setCardBackgroundColor(
                            ThemeColors.resolveThemeAttr(
                                context,
                                com.google.android.material.R.attr.colorPrimary)
                        )

                        matchRate.setTextColor(Color.parseColor("#FFFFFF"))
                        if (item.verified) {
                            matchRate.text = context.resources.getString(
                                R.string.verified_profile,
                                matchRated.toString()
                            )
                        } else {
                            matchRate.text = matchStr
                        }
                    } else {

                        matchCardView.setCardBackgroundColor(Color.parseColor("#99000000"))

                        matchRate.setTextColor(
                            ThemeColors.resolveThemeAttr(
                                context,
                                com.google.android.material.R.attr.colorPrimary)
                        )

                        matchRate.text = matchStr
                    }
                    matchCardView.setOnClickListener(CompatibilityClickListener(top, this@PhotoAdapter))

                } else {
                    judgeIt.setVisibility(View.GONE)
                    matchCardView.setVisibility(View.GONE)
                }

                // The press effect is attached even when the match card is hidden.
                ViewEffects.cardPressEffect.attachTo(matchCardView)

                val distance = item.rating
                // A rating of -1 hides the distance row. Any other value is shown in km, so 12
                // becomes "12 km".
                if (distance != -1) {
                    viewDistanceView.text = "$distance km"
                    viewDistanceLayout.setVisibility(View.VISIBLE)
                } else {
                    viewDistanceLayout.setVisibility(View.GONE)
                }

                val isKnown = item.country
                // An empty country string hides its label. Any other value, whitespace included,
                // is shown as text.
                if (isKnown != "") {
                    viewDistanceImg.text = isKnown
                    viewDistanceImg.setVisibility(View.VISIBLE)
                } else {
                    viewDistanceImg.setVisibility(View.GONE)
                }

                // The text is cut to 100 characters plus "...". An empty string hides the view,
                // and any other text shows it again. A null value leaves the
                // previous row's text in place.
                var gender = item.gender
                if (gender != null) {
                    if (gender.length > 100) {
                        val duloGender = gender.substring(0, 100)
                        gender =  "$duloGender..."
                    }
                    if (gender == "") viewDislikeView.setVisibility(View.GONE) else viewDislikeView.setVisibility(View.VISIBLE)
                    viewDislikeView.text = gender
                }

                viewNameTxt.text = item.city + ", " + item.age

                val interests = item.interests

                val interestsString: String
                // Only exactly "1" hides the second interests card and uses the txt_single suffix.
                // Every other value shows that card with the txt_interests suffix.
                if (interests != null && interests.equals("1")) {
                    offerItemInterestsSecond.setVisibility(View.GONE)
                    interestsString = interests + " " + context.resources.getString(R.string.txt_single)
                } else {
                    offerItemInterestsSecond.setVisibility(View.VISIBLE)
                    interestsString = interests + " " + context.resources.getString(R.string.txt_interests)
                }

                offerItemInterests.text = interestsString

                val bitmap = item.photo
                // A bitmap already on the item is set directly. Otherwise
                // ImageLoaders.cardImageLoader fills itemImg.
                if (bitmap != null) {

                    itemImg.setImageBitmap(bitmap)

                } else {

                    // no image name is passed, so the loader requests the bare endpoint
                    ImageLoaders.cardImageLoader.loadImage(itemImg, "", context)

                }
                // Inside run, this is the bound row view, not the adapter.
                return this
            }
        }
        return parent

    }

    /**
     * Reacts only to the start of an animation, which begins a fling of the adapter's swipeView.
     * End, cancel and repeat are ignored.
     */
    internal class StartAnimatorListener(private val adapter: PhotoAdapter) : Animator.AnimatorListener {

        override fun onAnimationStart(animator: Animator) {
            adapter.flingHelper.startFling(adapter.swipeView)
        }

        override fun onAnimationEnd(animator: Animator) {}

        override fun onAnimationCancel(animator: Animator) {}

        override fun onAnimationRepeat(animator: Animator) {}
    }
}
