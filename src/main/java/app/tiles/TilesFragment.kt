/*
 * Hosts the tiles screen: it inflates tiles_fragment, wires each card to a navigation or action
 * listener, and reveals the content behind a loading animation. onViewCreated does all setup in
 * one pass. It finds views, logs a screen-view analytics event, applies window insets, attaches
 * listeners and touch feedback, and starts the animated background of the code tile. It then
 * cross-fades from the Lottie loader to the scroll view. onResume hands linearGetVC to the
 * TileLoader and relies on onViewCreated having assigned that lateinit field first.
 */
package app.tiles

import android.animation.Animator
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import app.facephoto.applyInsetsListener
import app.services.ActionClickListener
import app.services.ServiceClickListener
import app.services.ServiceFragmentListener
import effects.ViewEffects
import app.settings.LinkClickListener
import app.settings.MenuClickListener
import app.settings.NavigationClickListener
import app.ui.UserPrefs
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.database.AppDatabase

class TilesFragment : Fragment()
{
    /**
     * One loader per fragment instance, so it survives view recreation while the fragment lives.
     */
    private val loader = TileLoader()

    /**
     * These lateinit fields are assigned in onViewCreated; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var linearGetVC: LinearLayout
    lateinit var lottieLoading: LottieAnimationView
    lateinit var scrollView: ScrollView
    lateinit var textTitle: MaterialTextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.tiles_fragment, container, false)
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Initialize views immediately
        lottieLoading = requireView().findViewById(R.id.lottieAnimation)
        scrollView = requireView().findViewById(R.id.scroll)
        textTitle = requireView().findViewById(R.id.id_tiles)

        // Show the loader while the tiles are set up
        lottieLoading.visibility = android.view.View.VISIBLE
        // The content stays hidden until the fade at the end of setup.
        scrollView.visibility = android.view.View.GONE

        // If the fragment has no context, setup stops here with the loader still showing and the
        // remaining views unwired.
        val context = context ?: return

        val idPro = UserPrefs.getId(context)
        //analytique bundle:
        val bundle = Bundle()
        // The event's parameters tag the current user id and this screen's name.
        bundle.putString("profile_id", idPro)
        bundle.putString("screen", "tiles_fragment")
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        //end
        AppDatabase.getInstance(context)

        // Apply window insets to the bottom layout
        val linearLayoutBottom = requireView().findViewById<LinearLayout>(R.id.linearLayoutBottom)
        applyInsetsListener(linearLayoutBottom!!)

        // Profile card
        val profileCard = requireView().findViewById<CardView>(R.id.cardProfileBox)
        // Listener integer arguments are passed as given; the profile card and footer take 0, and
        // the others take 1.
        profileCard.setOnClickListener(TileCardListener(0, context, this))

        textTitle.setOnClickListener(NavigationClickListener(context, 1))
        ViewEffects.touchGate.attachTo(textTitle)

        val footer: CardView = requireView().findViewById(R.id.footer_id)
        footer.setOnClickListener(TileFooterListener(context, 0))

        val link: CardView = requireView().findViewById(R.id.id_link)
        link.setOnClickListener(LinkClickListener(context, 1))

        val serviceDetail: CardView = requireView().findViewById(R.id.SListener)
        serviceDetail.setOnClickListener(ServiceClickListener(context, 1))

        val cView: CardView = requireView().findViewById(R.id.c_cardview)
        cView.setOnClickListener(ServiceFragmentListener(context, this, 1))
        ViewEffects.touchGate.attachTo(cView)

        linearGetVC = requireView().findViewById(R.id.getVCcode)
        linearGetVC.setOnClickListener(ActionClickListener(1, context, this))

        // Démarrer l'animation drawable explicitement
        val animation = linearGetVC.background as AnimationDrawable
        animation.setEnterFadeDuration(1500)
        animation.setExitFadeDuration(3000)
        animation.start()

        val menu: CardView = requireView().findViewById(R.id.id_menu)
        menu.setOnClickListener(MenuClickListener(this, 1))

        // Enregistre les touchGate
        val gate = ViewEffects.touchGate
        // Each card gets the shared touch gate; textTitle and cView were attached earlier, so they
        // are not repeated here.
        gate.attachTo(profileCard)
        gate.attachTo(footer)
        gate.attachTo(menu)
        gate.attachTo(serviceDetail)
        gate.attachTo(link)

        // Fade in the content and fade out the loader
        scrollView.alpha = 0f
        // Alpha is zeroed before the view becomes visible, so it does not flash at full opacity
        // before fading in.
        scrollView.visibility = android.view.View.VISIBLE

        // A view reuses one ViewPropertyAnimator, so setListener(null) clears any listener left on
        // it from an earlier animation.
        scrollView.animate()
            .alpha(1.0f)
            .setDuration(300)
            .setListener(null)

        // The loader fades in 150 ms, half the content's 300 ms. It is set to GONE only in
        // onAnimationEnd, so it stops taking layout space once it is fully transparent.
        lottieLoading.animate()
            .alpha(0f)
            .setDuration(150)
            .setListener(object : Animator.AnimatorListener
            {
                override fun onAnimationStart(p0: Animator) {}
                override fun onAnimationEnd(p0: Animator) {
                    lottieLoading.visibility = android.view.View.GONE
                }
                override fun onAnimationCancel(p0: Animator) {}
                override fun onAnimationRepeat(p0: Animator) {}
            })
    }

    override fun onResume()
    {
        super.onResume()
        // Runs on every resume, so the loader is attached again each time the fragment returns to
        // the foreground.
        loader.attach(linearGetVC)
    }
}
