/*
 * A settings fragment that binds two switches, a cache-size label and two buttons. Each control
 * gets a listener holding this fragment, and those listeners read the views and appDatabase
 * through it. onViewCreated must run before the rest, because it fills every lateinit field that
 * onResume, refreshCacheSize and the listeners depend on. onResume loads the stored switch states,
 * rows 5 and 6, on an IO coroutine and posts them back to the UI thread.
 */
package app.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import app.ui.listeners.PublicClickListener
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.database.AppDatabase
import effects.ViewEffects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingsDialogHost : Fragment() {

    internal lateinit var context: Context
    lateinit var switchDisableAnimations: SwitchMaterial
    lateinit var switchQuickTransitions: SwitchMaterial
    lateinit var textCacheSize: MaterialTextView
    lateinit var btnClearCache: MaterialButton
    lateinit var deleteAccount: MaterialButton
    lateinit var appDatabase: AppDatabase

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.app_layout_settings_dialog, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // The database reads stay off the main thread. The switches are only touched inside
        // runOnUiThread, and nothing is posted if the fragment has no activity by then.
        CoroutineScope(Dispatchers.IO).launch {
            val disable = appDatabase.settingsDao().get(5L)
            val quick = appDatabase.settingsDao().get(6L)

            activity?.runOnUiThread(
                SettingsUpdateRunnable(
                    fragment = this@SettingsDialogHost,
                    disable = disable,
                    quick = quick
                )
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context = requireContext()

        switchDisableAnimations = requireView().findViewById(R.id.switchDisableAnimations)
        switchQuickTransitions = requireView().findViewById(R.id.switchQuickTransitions)
        textCacheSize = requireView().findViewById(R.id.textCacheSize)
        btnClearCache = requireView().findViewById(R.id.btnClearCache)
        deleteAccount = requireView().findViewById(R.id.deleteAccount)

        ViewEffects.invoke(btnClearCache)

        switchDisableAnimations.setOnClickListener(FragmentLaunchClickListener(
            this,
        ))
        switchQuickTransitions.setOnClickListener(ActionClickListener(this, 0))
        this.btnClearCache.setOnClickListener(SettingsClickListener(
            fragment = this,
        ))
        deleteAccount.setOnClickListener(
            PublicClickListener(
                this,
                1,
            )
        )

        // This is set after the listeners are attached but before the method returns, so it is
        // ready before any click or onResume.
        appDatabase = AppDatabase.getDatabase(context)

        // The callback is bound to viewLifecycleOwner, so it is removed along with the view. Back
        // pops the activity's fragment back stack.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    activity?.supportFragmentManager?.popBackStack()
                }
            }
        )

        refreshCacheSize()
    }

    fun refreshCacheSize() {
        // Sums the lengths of every entry under cacheDir and truncates the total to whole MiB. For
        // example, 3,500,000 bytes / 1,048,576 gives 3, and anything under 1 MiB shows 0.
        val size = context.cacheDir
            .walkBottomUp()
            .fold(0L) { acc, file -> acc + file.length() } / (1024L * 1024L)
        textCacheSize.text = resources.getString(R.string.cache_size_shown) + " = $size"
    }
}
