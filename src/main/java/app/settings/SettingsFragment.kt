/*
 * Builds the settings screen: the layout is inflated, then onViewCreated binds every view field,
 * opens the "Settings" and "User" preference files and gives each button a listener that receives
 * this fragment. It also converts the current language code into a spinner position and stores it
 * before any read. onResume, which the fragment lifecycle runs after onViewCreated, copies the
 * stored notification flags and language position into the widgets. The lateinit fields therefore
 * have to be assigned in onViewCreated before onResume reads them. The companion's shareApp sends
 * a share text through a system chooser.
 */
package app.settings

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import androidx.fragment.app.Fragment
import effects.ViewEffects
import app.facephoto.animateBottomWithIme
import app.services.PolicyClickListener
import app.tiles.SiteClickListener
import app.touch.ViewTouchBinder
import app.ui.UserPrefs
import app.ui.listeners.DialogClickListener2
import app.ui.listeners.MultiActionClickListener
import app.ui.listeners.TransactionClickListener
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class SettingsFragment : Fragment() {

    /**
     * Holds the notification flags, "languagePos" and "loginWith"; it is assigned in onViewCreated
     * and read again in onResume.
     */
    lateinit var prefSettings: SharedPreferences
    lateinit var prefUser: SharedPreferences
    lateinit var matchesSwitch: SwitchMaterial
    lateinit var messagesSwitch: SwitchMaterial
    lateinit var languageSpinner: Spinner
    var selectedLanguagePos = 0
    lateinit var messageToTeam: TextInputEditText
    lateinit var sendButton: MaterialButton
    lateinit var blockedButton: MaterialButton
    lateinit var premiumButton: MaterialButton
    lateinit var transactionsButton: MaterialButton
    lateinit var shareButton: MaterialButton
    lateinit var siteButton: MaterialButton
    lateinit var tosButton: MaterialButton
    lateinit var policyButton: MaterialButton
    lateinit var advanceButton: MaterialButton
    lateinit var notificationsButton: MaterialButton
    lateinit var email: MaterialTextView
    lateinit var verifiedEmail: MaterialTextView
    lateinit var aboutApp: MaterialTextView
    /**
     * Holds the result of UserPrefs.getId for the current context, set once in onViewCreated.
     */
    lateinit var userAgent: String
    /**
     * Assigned from requireContext() at the start of onViewCreated, so it may only be read after
     * that point.
     */
    internal lateinit var context: Context

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // A missing key counts as true, so both notification switches start on until the user
        // turns one off.
        matchesSwitch.isChecked = prefSettings.getBoolean("matchesNotification", true)
        messagesSwitch.isChecked = prefSettings.getBoolean("messagesNotification", true)
        // The stored position is the one written in onViewCreated, so the spinner matches the
        // current language code.
        languageSpinner.setSelection(prefSettings.getInt("languagePos", 0))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run first, because the preference lookups and UserPrefs calls below depend on
        // it.
        context = requireContext()
        requireView().findViewById<MaterialButton>(R.id.settings_back_main_fragment).setOnClickListener(DialogClickListener2(this, 1))
        aboutApp = requireView().findViewById(R.id.textview_settings_about_app)
        aboutApp.animateBottomWithIme()
        aboutApp.text = "Lumora for Android v4.1.0 (176)"
        matchesSwitch = requireView().findViewById(R.id.new_matches_notification_switch)
        messagesSwitch = requireView().findViewById(R.id.new_messages_notification_switch)
        languageSpinner = requireView().findViewById(R.id.language_spinner)
        val languageTitle = requireView().findViewById<MaterialTextView>(R.id.language_textview)
        email = requireView().findViewById(R.id.email_textview)
        verifiedEmail = requireView().findViewById(R.id.verified_email_textview)
        blockedButton = requireView().findViewById(R.id.blocked_button)
        premiumButton = requireView().findViewById(R.id.premium_button)
        transactionsButton = requireView().findViewById(R.id.purchase_transactions)
        shareButton = requireView().findViewById(R.id.share_app_button)
        siteButton = requireView().findViewById(R.id.site_button)
        tosButton = requireView().findViewById(R.id.tos_button)
        policyButton = requireView().findViewById(R.id.policy_button)
        advanceButton = requireView().findViewById(R.id.advance_button)
        notificationsButton = requireView().findViewById(R.id.notifications_button)
        prefSettings = context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
        prefUser = context.getSharedPreferences("User", Context.MODE_PRIVATE)
        val prefEdit: SharedPreferences = context.getSharedPreferences("Edit", Context.MODE_PRIVATE)
        // An empty string is shown when no email has been stored.
        email.setText(prefUser.getString("email", ""))
        sendButton = requireView().findViewById(R.id.message_team_button)
        userAgent = UserPrefs.getId(context)
        messageToTeam = requireView().findViewById(R.id.message_team_textinputedittext)
        // Listeners take this fragment so they can use its public fields, such as messageToTeam
        // and the preference files.
        sendButton.setOnClickListener(MessageSendClickListener(this))
        // One binder instance is attached to several buttons; siteButton, tosButton and
        // policyButton get no effect.
        val buttonEffect: ViewTouchBinder = ViewEffects.buttonEffect
        buttonEffect.attachTo(sendButton)
        blockedButton.setOnClickListener(MultiActionClickListener(this, 2))
        buttonEffect.attachTo(blockedButton)
        transactionsButton.setOnClickListener(TransactionClickListener(this, 1))
        buttonEffect.attachTo(transactionsButton)
        premiumButton.setOnClickListener(NavigationClickListener(this, 0))
        buttonEffect.attachTo(premiumButton)
        siteButton.setOnClickListener(SiteClickListener(this, 2))
        tosButton.setOnClickListener(LinkClickListener(this, 0))
        policyButton.setOnClickListener(PolicyClickListener(this, 3))
        shareButton.setOnClickListener(ShareClickListener(this))
        advanceButton.setOnClickListener(AdvanceSettingsClickListener(this))
        buttonEffect.attachTo(advanceButton)
        notificationsButton.setOnClickListener(MenuClickListener(this, 0))
        buttonEffect.attachTo(notificationsButton)
        buttonEffect.attachTo(shareButton)

        messageToTeam.setOnFocusChangeListener(FocusCursorListener(this))

        buttonEffect.attachTo(shareButton)
        // Maps the language code to a spinner index. For example, "de" gives 1 and "ru" gives 6,
        // while any code not listed, such as "ja", falls back to 0, the same as "en". apply()
        // updates the in-memory preferences at once, so the read in onResume sees the value even
        // before the disk write finishes.
        val editor: SharedPreferences.Editor = prefSettings.edit()
        editor.putInt(
            "languagePos",
            when (UserPrefs.getLanguage(context)) {
                "en" -> 0
                "de" -> 1
                "es" -> 2
                "fr" -> 3
                "it" -> 4
                "pt" -> 5
                "ru" -> 6
                else -> 0
            }
        ).apply()
        // The listener is set only after the position has been stored, so any selection callback
        // it receives happens after that write.
        languageSpinner.onItemSelectedListener = LanguageSelectedListener(this)
        // A missing "loginWith" key returns "", so the check fails and the verified-email view
        // stays as the layout defines it; only the exact value "Google" hides it.
        if (prefSettings.getString("loginWith", "") == ("Google")) {
            verifiedEmail.text = resources.getString(R.string.account_already_verified)
            verifiedEmail.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Being in the companion, this can be called with any Context and without a fragment
         * instance. trimIndent removes the shared indentation and the first and last blank lines,
         * leaving the localized text on one line and the download link on the next. The chooser
         * gets a null title.
         */
        fun shareApp(context: Context) {
            val shareMessage: String = """
                ${context.resources.getString(R.string.follow_me_on_app)}
                https://lumora.example/fastdownload
                """.trimIndent()
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                shareMessage
            )
            shareIntent.type = "text/plain"
            context.startActivity(
                Intent.createChooser(shareIntent, null)
            )
        }
    }
}
