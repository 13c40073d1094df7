package com.evvirio.vikiroom.messaging

import kotlinx.coroutines.CoroutineScope

class HideTypingCheck(private val activity: MessActivity) {

    // Setting 8 is stored as the text "true" when enabled
    suspend fun check(crxt: CoroutineScope): Boolean {
        // Exact, case-sensitive "true" only. A null value counts as disabled.
        val valueHideTyping = activity.appDatabase.settingsDao().getValueById(8)
        return valueHideTyping.equals("true", false)
    }
}
