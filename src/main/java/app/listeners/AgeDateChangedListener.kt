/*
 * Recomputes the age from the RegisterAgeEnd date picker on every date change and shows it.
 */
package app.listeners

import com.evvirio.vikiroom.login.RegisterAgeEnd

class AgeDateChangedListener(private val activity: RegisterAgeEnd) : android.widget.DatePicker.OnDateChangedListener {
    override fun onDateChanged(view: android.widget.DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Reads the picker's own fields rather than the callback arguments; both use a zero-based
        // month.
        activity.displayAge(
            RegisterAgeEnd.calculateAge(
                activity.ageSelectionPicker.year,
                activity.ageSelectionPicker.month,
                activity.ageSelectionPicker.dayOfMonth
            )
        )
    }
}
