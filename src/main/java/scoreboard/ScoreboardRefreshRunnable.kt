/*
 * Runs a self-repeating reload loop on the activity's handler.
 */
package scoreboard

import com.evvirio.vikiroom.home.games.activities.HomeGameActivity

/**
 * Reloads a game's scoreboard every six seconds while its screen lives; a reload before the first
 * answer still fades the list in. onDestroy drops the pending run.
 */
class ScoreboardRefreshRunnable(private val activity: HomeGameActivity, private val owner: HomeGameActivity) : Runnable {
    override fun run() {
        // isFirstLoad is read on each run and its negation is passed, so false goes in while it is
        // true.
        activity.loadGameDetails(owner, !activity.isFirstLoad.get())
        // Reposting itself keeps the loop running, and it stops only when this runnable is removed
        // from the handler.
        activity.handler.postDelayed(this, 6000L)
    }
}
