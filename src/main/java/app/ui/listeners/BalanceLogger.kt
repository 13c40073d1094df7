package app.ui.listeners

import android.util.Log

/**
 * Writes the click events of types 1 to 4 to the debug log under the fragment's tag, with each
 * list labelled.
 */
class BalanceLogger(private val fragment: ProfileFragment) {

    fun log() {

        // Each call runs a separate DAO query on the calling thread, so four queries run per
        // log().
        Log.d(fragment.tag, "LootBoxes: "+fragment.appDatabase.eventsClickDao().getByType(3L).toString())
        Log.d(fragment.tag, "Premium: "+fragment.appDatabase.eventsClickDao().getByType(1L).toString())
        Log.d(fragment.tag, "VC: "+fragment.appDatabase.eventsClickDao().getByType(2L).toString())
        Log.d(fragment.tag, "Games: "+fragment.appDatabase.eventsClickDao().getByType(4L).toString())
    }
}
