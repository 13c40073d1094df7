package com.evvirio.vikiroom.messaging

import kotlinx.coroutines.CoroutineScope

class HideSelectsPhotosCheck(private val activity: MessActivity) {

    // Setting 9 is stored as the text "true" when enabled
    suspend fun check(crxt: CoroutineScope): Boolean {
        // equals with ignoreCase false needs exactly "true". A null or missing value gives false.
        val valueHideSelectsPhotos = activity.appDatabase.settingsDao().getValueById(9)
        return valueHideSelectsPhotos.equals("true", false)
    }
}
