/*
 * Collects the flow returned by getchat for userId and mode and updates the profile sheet for each
 * state it emits. Loading shows the animation and hides the loader layout. Success fills the
 * title, description, balance and button label, attaches a ShareClickListener carrying that state,
 * and fades the animation out. Other states change nothing, and the call stays suspended for as
 * long as the flow keeps emitting.
 */
package app.ui

import app.ui.UserPrefs as PrefsStore
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.content.Context
import app.ranking.ScoreAdapter
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import state.UiState
import usecase.GetServiceUseCase
import java.util.ArrayList
import scores.ScoreItem

suspend fun ProfileLoadLambda(
    repository: GetServiceUseCase,
    userId: String,
    mode: String,
    titleView: MaterialTextView?,
    subtitleView: MaterialTextView?,
    host: Context,
    priceView: MaterialTextView?,
    actionButton: MaterialButton?,
    animationView: LottieAnimationView?,
    loadingLayout: LinearLayout?,
    progressBar: ProgressBar?,
    items: ArrayList<ScoreItem>,
    session: ScoreAdapter,
    sheet: BottomSheetDialog
) {

    val result = repository.repository.getchat(userId, mode)

    result.collect { uiState ->

        val loaderLayout = loadingLayout
        val animation = animationView

        // In the Idle case, return@collect ends only the handling of that one emission, and
        // collection goes on with the next state.
        when (uiState) {

            is UiState.Idle -> {
                // Pas encore démarré, ne rien faire
                return@collect
            }

            is UiState.Loading -> {
                animation?.visibility = View.VISIBLE
                loaderLayout?.visibility = View.GONE
            }

            is UiState.Success -> {

                val data = uiState.service

                // data is nullable, so a missing service sets both texts to null.
                titleView?.text = data?.name
                subtitleView?.text = data?.description

                // Affichage des coins
                val coinsText = "${host.resources.getString(R.string.balance)} ${PrefsStore.getCoins(host)} VC"

                // The balance is read from PrefsStore on each Success, so it shows the stored
                // coins at that moment rather than a value carried in the state.
                priceView?.text = coinsText

                actionButton?.apply {
                    text = host.resources.getString(
                        R.string.speak_to_viki,
                        data?.price.toString()
                    )

                    // Each Success replaces the button's previous listener, so a click always uses
                    // the most recent uiState.
                    setOnClickListener(
                        ShareClickListener(
                            progressBar,
                            this,
                            host,
                            items,
                            userId,
                            session,
                            sheet,
                            uiState
                        )
                    )
                }

                // The fade lasts 250 ms, and FadeOutListener receives both the animation view and
                // loaderLayout.
                animation?.animate()
                    ?.alpha(0f)
                    ?.setDuration(250)
                    ?.setListener(FadeOutListener(animation, loaderLayout))
            }

            else -> {}
        }

    }
}
