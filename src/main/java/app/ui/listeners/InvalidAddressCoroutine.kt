/*
 * Sends a crash report with code "10" saying the address or country was null.
 */
package app.ui.listeners

import app.api.BackendErrorApi
import com.evvirio.vikiroom.profile.EditProfile

class InvalidAddressCoroutine(private val editProfile: EditProfile) {
    suspend operator fun invoke() =
        BackendErrorApi.reportCrash("10", "Invalid address / country is null", editProfile.selfActivity)
}
