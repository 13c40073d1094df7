/*
 * Handles clicks for actions chosen by an integer. Action 0 opens the history list sheet through
 * ArticlesPromoteHelper and action 1 opens the main menu sheet. Any other value validates and
 * submits the basic registration form of the hosting RegisterBase screen. Submitting reads the
 * name, second name, photo flag, gender flag and date picker, then computes the age. For ages 18
 * to 99 it builds a list of profile fields, saves the birth date locally and launches
 * RegisterCoroutine with those fields on the main dispatcher. Every failed check shows a vibrating
 * toast and stops there.
 */
package com.evvirio.vikiroom.messaging.channels

import android.content.Context
import android.view.View
import app.model.ProfileField as AccountField
import app.fields.FieldFactory
import app.listeners.RegisterBasicInfoSaver as RegisterCoroutine
import app.ui.AlertToasts.ToastMaker as AlertToasts
import app.ui.UserPrefs as PrefsStore
import app.ui.SheetDialogs
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.login.RegisterBase
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RegisterNextClickListener(val context: Context, val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> ArticlesPromoteHelper.openSecondaryAction(context, v)
            1 -> SheetDialogs.showMainMenu(context)
            else -> {
                // Any action other than 0 or 1 needs the context to be a RegisterBase. Any other
                // context type makes this cast throw ClassCastException.
                val mainActivity: RegisterBase = context as RegisterBase
                mainActivity.nameStr = mainActivity.name.getText().toString()
                // The second name field is stored in password, and that value is later sent as the
                // surname.
                mainActivity.password = mainActivity.secondName.getText().toString()
                // The checks run in this order and only the first failure is reported: empty name,
                // then default photo, then missing gender. A name made only of spaces passes this
                // check and is trimmed to an empty string further down.
                if (mainActivity.nameStr == "") {
                    AlertToasts.showToastWithVibration(
                        mainActivity.activity,
                        R.string.reg_name
                    )
                } else if (mainActivity.defaultPhoto) {
                    AlertToasts.showToastWithVibration(
                        mainActivity.activity,
                        R.string.reg_photo
                    )
                } else if (mainActivity.flagValue == null) {
                    AlertToasts.showToastWithVibration(
                        mainActivity.activity,
                        R.string.reg_gender
                    )
                } else {
                    // The DatePicker month is zero-based like Calendar.MONTH, so it is handed to
                    // Calendar unchanged. Only the formatted date string adds 1 to it.
                    val year = mainActivity.ageSelectionPicker.year
                    val month = mainActivity.ageSelectionPicker.month
                    val day = mainActivity.ageSelectionPicker.dayOfMonth

                    // Получаем текущую дату
                    val today = Calendar.getInstance(Locale.UK)
                    val birthday = Calendar.getInstance(Locale.UK)

                    // Устанавливаем дату рождения
                    birthday[year, month] = day

                    // Only year, month and day are set on birthday, and only those fields are
                    // compared. For example, a birthday 18 years back that falls on tomorrow's day
                    // in this month gives 18 here. The same month and an earlier current day then
                    // lower it to 17, which is rejected.
                    var age = today[Calendar.YEAR] - birthday[Calendar.YEAR]

                    // Проверяем, прошёл ли день рождения в этом году
                    if (today[Calendar.MONTH] < birthday[Calendar.MONTH] ||
                        (today[Calendar.MONTH] == birthday[Calendar.MONTH] &&
                                today[Calendar.DAY_OF_MONTH] < birthday[Calendar.DAY_OF_MONTH])
                    ) {
                        age--
                    }

                    // Если возраст меньше нуля (неправдоподобно), возвращаем 0
                    if (age < 0) age = 0

                    // A future birth date gives a negative age, which is clamped to 0 and
                    // therefore lands in the under-18 branch. The age is stored before the range
                    // check, so rejected ages also stay in intValue, and age_param reads intValue
                    // back.
                    mainActivity.intValue = age

                    if (age in 18..99) {
                        // Возраст от 18 до 99 включительно — продолжаем регистрацию

                        mainActivity.progressBarContinue.setVisibility(View.VISIBLE)
                        // The continue button stays hidden while the spinner shows, so it cannot
                        // be pressed again during submission.
                        mainActivity.genderContinueButton.setVisibility(View.GONE)

                        // Форматируем дату рождения "MM-dd-yyyy"
                        val formatter: DecimalFormat = DecimalFormat("00")
                        // DecimalFormat("00") pads to at least two digits and never truncates. For
                        // example, day 7 becomes 07, month index 2 plus 1 becomes 03, and a
                        // four-digit year stays four digits, giving the month-day-year string.
                        val day1 = formatter.format(mainActivity.ageSelectionPicker.dayOfMonth)
                        val month1 = formatter.format(mainActivity.ageSelectionPicker.month + 1)
                        val year1 = formatter.format(mainActivity.ageSelectionPicker.year)
                        val dateOfBirth = "$month1-$day1-$year1"

                        // Обрезаем имя
                        val lastValue: String = mainActivity.nameStr
                        // Trims by hand, dropping leading and then trailing characters whose code
                        // is 32 or less. For example, "  Ann " moves startIndex to 2 and endIndex
                        // to 4, giving Ann. An all-space name pushes startIndex past endIndex and
                        // yields an empty string.
                        var startIndex = 0
                        var endIndex = lastValue.length - 1
                        var startFound = false

                        while (startIndex <= endIndex) {
                            val c = if (!startFound) lastValue.get(startIndex) else lastValue.get(
                                endIndex
                            )
                            val wrongSymbol = c.code <= 32

                            if (!startFound) {
                                if (!wrongSymbol) {
                                    startFound = true
                                } else {
                                    startIndex++
                                }
                            } else {
                                if (!wrongSymbol) {
                                    break
                                } else {
                                    endIndex--
                                }
                            }
                        }

                        val name = lastValue.subSequence(startIndex, endIndex + 1).toString()
                        val surname = mainActivity.password
                        // A blank second name becomes null, a null one stays null, and anything
                        // else is trimmed. For example, " Lee " gives Lee and "   " gives null.
                        val surname1 = if (surname == null || surname.trim().length != 0)
                            mainActivity.password?.trim()
                        else null

                        // flagValue is known to be non-null at this point. true gives sex m with
                        // preference f, and false gives sex f with preference m.
                        val gender = if (mainActivity.flagValue == true) "m" else "f"

                        val requests: ArrayList<AccountField> = ArrayList<AccountField>()

                        val sex_pref = if (mainActivity.flagValue == true) "f" else "m"
                        // age_pref and pref_distance are fixed values that are never read from the
                        // form.
                        val dob_pref = "18:40"

                        val distance_pref = 150

                        // Each field is built against auth's field set, which may itself be null.
                        // A null result from FieldFactory.create is skipped when the list is
                        // filled below.
                        val age_param: AccountField? = FieldFactory.create(
                            "age",
                            mainActivity.intValue.toString(),
                            mainActivity.auth?.fields
                        )
                        val date_of_birth_param: AccountField? = FieldFactory.create(
                            "dateOfBirth", dateOfBirth,
                            mainActivity.auth?.fields
                        )

                        val nameParam: AccountField? = FieldFactory.create("name", name, mainActivity.auth?.fields)
                        val surnameParam: AccountField? = FieldFactory.create(
                            "surname",
                            surname1,
                            mainActivity.auth?.fields
                        )
                        val genderParam: AccountField? = FieldFactory.create(
                            "sex",
                            gender,
                            mainActivity.auth?.fields
                        )
                        val agePrefParam: AccountField? = FieldFactory.create(
                            "age_pref",
                            dob_pref,
                            mainActivity.auth?.fields
                        )
                        val sexPrefParam: AccountField? = FieldFactory.create(
                            "sex_pref",
                            sex_pref,
                            mainActivity.auth?.fields
                        )
                        val distancePrefParam: AccountField? = FieldFactory.create(
                            "pref_distance", distance_pref.toString(),
                            mainActivity.auth?.fields
                        )

                        // Fields are added in this order: name, surname, sex, age_pref, sex_pref,
                        // pref_distance, age and dateOfBirth, followed by the location fields when
                        // they apply.
                        if (nameParam != null) requests.add(nameParam)
                        if (surnameParam != null) requests.add(surnameParam)
                        if (genderParam != null) requests.add(genderParam)
                        if (agePrefParam != null) requests.add(agePrefParam)
                        if (sexPrefParam != null) requests.add(sexPrefParam)
                        if (distancePrefParam != null) requests.add(distancePrefParam)

                        if (age_param != null) requests.add(age_param)
                        if (date_of_birth_param != null) requests.add(date_of_birth_param)

                        // Если локация по умолчанию, добавляем параметры
                        if (mainActivity.defaultLocation) {
                            // Only in this branch are the placeholder country and city names and
                            // the fixed coordinate strings added. Each one is again dropped if the
                            // factory returns null.
                            val countryParam: AccountField? =
                                FieldFactory.create(
                                    "country", "Unknown",
                                    mainActivity.auth?.fields
                                )
                            val cityParam: AccountField? =
                                FieldFactory.create("city", "Unknown", mainActivity.auth?.fields)
                            val latitudeParam: AccountField? = FieldFactory.create(
                                "latitude",
                                "48.8566",
                                mainActivity.auth?.fields
                            )
                            val longitudeParam: AccountField? = FieldFactory.create(
                                "longitude",
                                "2.349014",
                                mainActivity.auth?.fields
                            )

                            if (countryParam != null) requests.add(countryParam)
                            if (cityParam != null) requests.add(cityParam)
                            if (latitudeParam != null) requests.add(latitudeParam)
                            if (longitudeParam != null) requests.add(longitudeParam)
                        }

                        // Локальное сохранение даты рождения
                        PrefsStore.setDate(
                            mainActivity.activity,
                            dateOfBirth
                        )

                        // Запуск корутины с параметрами
                        CoroutineScope(Dispatchers.Main).launch(
                            block = RegisterCoroutine(
                                mainActivity, gender,
                                name, surname1, sex_pref, dateOfBirth, requests
                            )
                        )

                    } else {
                        // Показываем сообщение об ошибке в зависимости от возраста
                        if (age < 18) {
                            // Both genuine ages under 18 and the 0 produced by the clamp reach
                            // this toast. The else branch therefore covers only ages above 99.
                            AlertToasts.showToastWithVibration(
                                mainActivity.activity,
                                R.string.fewer_than_18
                            )
                        } else {
                            AlertToasts.showToastWithVibration(
                                mainActivity.activity,
                                R.string.more_than_99
                            )
                        }
                    }
                }
            }
        }
    }
}
