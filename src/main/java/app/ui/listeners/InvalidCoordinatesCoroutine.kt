/*
 * Sends a crash report with code "10" saying latitude or longitude was null while setting location
 * by coordinates.
 */
package app.ui.listeners

import app.api.BackendErrorApi
import com.evvirio.vikiroom.profile.EditProfile

class InvalidCoordinatesCoroutine(private val editProfile: EditProfile) {
    suspend operator fun invoke() =
        BackendErrorApi.reportCrash("10", "setLocationByCoordinates: latitude or longitude are null", editProfile.selfActivity)
}
