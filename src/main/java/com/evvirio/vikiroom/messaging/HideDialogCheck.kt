/*
 * Looks up setting 7 in the activity's settings DAO and returns its stored text unconverted.
 */
package com.evvirio.vikiroom.messaging

import kotlinx.coroutines.CoroutineScope

class HideDialogCheck(private val activity: MessActivity) {

    suspend fun check(crxt: CoroutineScope): String? {
        return activity.appDatabase.settingsDao().getValueById(7)
    }
}
