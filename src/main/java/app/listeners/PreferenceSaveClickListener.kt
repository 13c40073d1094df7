/*
 * Handles clicks that either submit the registration preferences or open a history list from a
 * profile fragment, chosen by kind. For kind 0 it reads the saved age range, sex and distance, and
 * turns each into a profile field update against the fields held by classAuth. It then hands the
 * list to RegisterContinueCoroutine on the main thread. The continue button is hidden and a
 * progress bar shown before the launch, and nothing in this listener restores them.
 */
package app.listeners

import android.view.View
import app.fields.FieldFactory as ProfileFieldUpdates
import app.model.ProfileField
import app.ui.SheetDialogs
import app.ui.listeners.ProfileFragment
import com.evvirio.vikiroom.login.RegisterPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import java.util.ArrayList

class PreferenceSaveClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val self = target as RegisterPreferences
                self.continueButton.visibility = View.GONE
                self.progressBar.visibility = View.VISIBLE

                // Unset ages fall back to minAge and maxAge, so 18 and 40 give "18:40".
                val preferAgeMin = self.preferences?.getInt("preferAgeMin", self.minAge)
                val preferAgeMax = self.preferences?.getInt("preferAgeMax", self.maxAge)
                val prefAgeJoined = "$preferAgeMin:$preferAgeMax"
                val prefSex = self.preferences?.getString("preferSex", "m")
                // Distance is the saved distanceNumber when specify is checked, anyDistance when
                // no-matter is checked, and defaultDistance otherwise; the same IntRef goes to the
                // coroutine.
                val pref_distance = Ref.IntRef()
                pref_distance.element = self.defaultDistance

                if (self.specifyRadio.isChecked) {
                    pref_distance.element = self.preferences?.getInt("distanceNumber", pref_distance.element) ?: self.defaultDistance
                } else if (self.noMatterRadio.isChecked) {
                    pref_distance.element = self.anyDistance
                }

                val jsonA = ProfileFieldUpdates.create("age_pref", prefAgeJoined, self.classAuth?.profileFields)
                val jsonS = ProfileFieldUpdates.create("sex_pref", prefSex, self.classAuth?.profileFields)
                val jsonD = ProfileFieldUpdates.create("pref_distance", pref_distance.element.toString(), self.classAuth?.profileFields)

                val fields = ArrayList<ProfileField>()
                // Null results from create are dropped, so the list holds zero to three updates.
                jsonA?.let { fields.add(it) }
                jsonS?.let { fields.add(it) }
                jsonD?.let { fields.add(it) }

                CoroutineScope(Dispatchers.Main).launch(
                    block = RegisterContinueCoroutine(self, fields, prefAgeJoined, prefSex, pref_distance, null)
                )
                return
            }

            else -> {
                SheetDialogs.showHistoryList((target as ProfileFragment).requireContext())
            }
        }
    }

}
