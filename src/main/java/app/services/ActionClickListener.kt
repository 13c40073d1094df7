/*
 * Handles clicks for three kinds of views, chosen by the type given at construction. Type 0 opens
 * an info dialog for one GameOptions entry, type 1 starts the VikiCoins activity from a
 * TilesFragment, and any other value builds a bottom sheet for a ChestFragment, shows it and hands
 * it to ProfileLoadLambda to fill. The two untyped constructor arguments mean different things for
 * each type, so callers must pair them with the matching type or the casts in onClick throw.
 */
package app.services

import android.content.Context
import android.content.Intent
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import app.chest2.ChestFragment
import effects.ViewEffects.ButtonEffect
import app.gamedata.GameOptions
import app.tiles.ContextClickListener
import app.tiles.TilesFragment
import app.ui.UserPrefs as PrefsStore
import app.ui.ProfileLoadLambda
import app.ui.SheetDialogs
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.buy.VikiCoins
import com.evvirio.vikiroom.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * context and fragment are Any? because their roles change with type: for 0 they are a Context and
 * a GameOptions, for 1 a Context and a TilesFragment.
 */
class ActionClickListener(
    private val type: Int,
    private val context: Any?,
    private val fragment: Any?
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val service = fragment as GameOptions
                SheetDialogs.showInfoDialog(
                    context as Context,
                    service.tag,
                    service.name,
                    service.originalPrice,
                    service.enabled
                )
            }
            1 -> {
                val intent = Intent(context as Context, VikiCoins::class.java)
                (fragment as TilesFragment).startActivity(intent)
            }
            else -> {
                // Here the first argument is the chest fragment and the second one its host context
                val vm = (context as ChestFragment).viewModel
                val su = vm.getServiceUseCase()
                val Adapter = context.adapter
                val services = context.items
                // From here on, context names the host Context and shadows the constructor
                // property, so every ChestFragment read has to come before this declaration.
                val context = fragment as Context

                val bottomSheetDialog = BottomSheetDialog(context)
                bottomSheetDialog.setContentView(R.layout.bottom_sheet)

                // findViewById on the dialog returns null when the layout lacks an id, so each of
                // these views is nullable and is used with safe calls or passed on as is.
                val icon = bottomSheetDialog.findViewById<LinearLayout>(R.id.icon)
                val title = bottomSheetDialog.findViewById<MaterialTextView>(R.id.txt_title)
                val description = bottomSheetDialog.findViewById<MaterialTextView>(R.id.description)
                val secondButton = bottomSheetDialog.findViewById<LinearLayout>(R.id.second_way)
                val lottie = bottomSheetDialog.findViewById<LottieAnimationView>(R.id.sheet_anim)
                val goButtonText = bottomSheetDialog.findViewById<MaterialTextView>(R.id.txt_go)
                val button = bottomSheetDialog.findViewById<MaterialButton>(R.id.btn_go)
                val progressLoading = bottomSheetDialog.findViewById<ProgressBar>(R.id.loading)
                val myUserId: String = PrefsStore.getId(context)
                val language = PrefsStore.getLanguage(context)

                // The second option is always shown here and opens premium (kind 1).
                secondButton?.visibility = View.VISIBLE
                secondButton?.setOnClickListener(ContextClickListener(context, 1))

                // Dispatchers.Main is not the immediate dispatcher, so this block runs only after
                // onClick returns, and the sheet is already showing when ProfileLoadLambda
                // receives its views, the chest items and Adapter.
                CoroutineScope(Dispatchers.Main).launch {
                    ProfileLoadLambda(su, myUserId, language, description, goButtonText, context, title, button, lottie, icon, progressLoading, services, Adapter, bottomSheetDialog)

                }

                ButtonEffect.attachTo(button)
                // getSystemService may return null; the safe call then skips the 40 ms pulse
                // without failing the click.
                val vibrator = context.getSystemService(Vibrator::class.java)

                vibrator?.vibrate(
                    VibrationEffect.createOneShot(
                        40,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
                bottomSheetDialog.show()
            }
        }
    }
}
