/*
 * Shows the settings screen: the language saved in the user's preferences sets the locale, and the
 * screen registers with ViewEffects on create and unregisters on finish. onCreate wires the back
 * handling, shows the coin balance on a card and adds SettingsFragment on first creation only;
 * onResume reads the balance again. The textRight field is set in onCreate, and onResume reads it
 * after that.
 */
package com.evvirio.vikiroom.settings

import localization.ConfigContextFactory
import localization.LocaleParser
import app.facephoto.applyInsetsListener
import app.facephoto.enableEdgeToEdge
import app.settings.SettingsBackHandler
import app.settings.SettingsFragment
import app.ui.UserPrefs as PrefsStore
import app.ui.listeners.DialogClickListener2
import app.settings.ActionClickListener
import effects.ViewEffects
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commit
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R

class SettingsActivity : AppCompatActivity() {

    val self: SettingsActivity = this
    @JvmField val selfContext: SettingsActivity = this
    lateinit var onBackPressedCallback: SettingsBackHandler
    lateinit var textRight : MaterialTextView

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * The same parsed locale is passed as both locale arguments, and the wrapped context is
     * attached before any resource is read, so the layouts and strings inflated later use the
     * user's saved language rather than the system one.
     */
    override fun attachBaseContext(newBase: Context) {
        val locale = LocaleParser.parse(PrefsStore.getLanguage(newBase))
        super.attachBaseContext(
            ContextWrapper(
                ConfigContextFactory.create(
                    newBase,
                    locale,
                    locale,
                    "createConfigurationContext(...)"
                )
            )
        )
    }

    override fun finish() {
        super.finish()
        // Undoes the attach made in onCreate; it runs after super.finish(), so the activity is
        // already marked finishing when it is detached.
        ViewEffects.activity.detach(selfContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_settings)

        ViewEffects.activity.attach(selfContext)

        onBackPressedCallback = SettingsBackHandler(this)
        // Registering with this activity as the lifecycle owner ties the callback to the
        // activity's lifecycle, so it stops receiving back events once the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        val backPress = onBackPressedDispatcher

        val root = findViewById<RelativeLayout>(R.id.root_layout)
        applyInsetsListener(root)
        val backBtn = findViewById<ImageButton>(R.id.backBtn)
        backBtn.setOnClickListener(DialogClickListener2(backPress, 2))
        ViewEffects.pressEffect.apply(backBtn)

        val item = findViewById<MaterialCardView>(R.id.coins_item)
        item.setOnClickListener(ActionClickListener(this, 1))
        textRight = findViewById(R.id.coins_item_value)
        // The balance is shown with a " VC" suffix; for example, a stored value of 120 becomes
        // "120 VC".
        textRight.text = "${PrefsStore.getCoins(self)} VC"
        textRight.visibility = View.VISIBLE
        ViewEffects.cardEffect.apply(item)

        // A non-null bundle means the activity is being recreated and the fragment manager
        // restores SettingsFragment by itself, so adding it here again would stack a second copy
        // in the same container.
        if (savedInstanceState == null) {
            val fragmentId = R.id.settings_framelayout
            val fragment = SettingsFragment()
            val tag = "SettingsFragment"


            val fm = supportFragmentManager

            fm.commit {
                setCustomAnimations(
                    R.anim.fadein,
                    R.anim.fadeout
                )
                add(fragmentId, fragment, tag)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The balance is read again on every resume, so a value changed while another screen was
        // in front appears when the user returns.
        textRight.text = "${PrefsStore.getCoins(self)} VC"
        if (textRight.visibility == View.GONE) {
            textRight.visibility = View.VISIBLE
        }
    }
}
