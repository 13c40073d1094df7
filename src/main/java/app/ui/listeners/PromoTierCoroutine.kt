/*
 * Picks one of three promotion sheets at random and shows it only if the database reports that its
 * tier is still eligible. After a short pause, the chosen branch reads the tier state on the IO
 * dispatcher, marks the tier expired with the current time, and opens the matching sheet. The
 * owning fragment supplies the log tag and the database.
 */
package app.ui.listeners

import android.content.Context
import android.util.Log
import app.ui.SheetDialogs
import util.LongBoxing
import java.util.Date
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PromoTierCoroutine(private val owner: ProfileFragment, private val context: Context) {

    suspend fun run() {
        val r = Random()
        // nextInt(3) yields 0 to 2, so i is 1, 2 or 3 with equal chance; for example, nextInt
        // returning 2 gives i = 3.
        val i = r.nextInt(4 - 1) + 1
        Log.d(owner.logTag, "Random promotion: $i")
        // Because delay is a suspension point, cancelling the caller's coroutine ends run here,
        // before any query.
        delay(1200L)
        when(i) {
            1 -> {
                try {
                    val c = withContext(Dispatchers.IO) {
                        // Branch 1 queries tier 4, not tier 1; a null from tierTime skips the
                        // boxing call and leaves c null.
                        owner.appDatabase.eventsClickDao().tierTime(4)?.let { LongBoxing.box(it.toLong()) }
                    }
                    // A null or false result skips both the expiry write and the sheet.
                    if (c != null && c){
                        // The write runs in its own scope and is not awaited, so the sheet opens
                        // immediately and cancelling run does not stop the write.
                        CoroutineScope(Dispatchers.IO).launch {
                            owner.appDatabase.eventsClickDao().expireTier(4, Date().time)
                        }
                        SheetDialogs.showIntroSheet(context)
                    }
                } catch (e: IllegalStateException){
                    e.printStackTrace()
                } catch (e: NullPointerException){
                    e.printStackTrace()
                }

            }
            2 -> {
                try {
                    val c = withContext(Dispatchers.IO) {
                        owner.appDatabase.eventsClickDao().tierTime(2)?.let { LongBoxing.box(it.toLong()) }
                    }
                    if (c != null && c){
                        CoroutineScope(Dispatchers.IO).launch {
                            owner.appDatabase.eventsClickDao().expireTier(2, Date().time)
                        }
                        SheetDialogs.showTutorialSheet(context)
                    }
                } catch (e: IllegalStateException){
                    e.printStackTrace()
                } catch (e: NullPointerException){
                    e.printStackTrace()
                }

            }
            3 -> {
                try {

                    val c = withContext(Dispatchers.IO) {
                        owner.appDatabase.eventsClickDao().tierTime(3)?.let { LongBoxing.box(it.toLong()) }
                    }
                    if (c != null && c){
                        CoroutineScope(Dispatchers.IO).launch {
                            owner.appDatabase.eventsClickDao().expireTier(3, Date().time)
                        }
                        SheetDialogs.showHistoryList(context)
                    }
                } catch (e: IllegalStateException){
                    e.printStackTrace()
                } catch (e: NullPointerException){
                    e.printStackTrace()
                }

            }
        }
    }
}
