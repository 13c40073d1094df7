package app.gamelist

import android.view.View
import com.evvirio.vikiroom.games.GamesActivity

/**
 * kind 0 polls the game list. The shrinker merged Firebase measurement jobs into this class (kind
 * 1 feeds app metadata to the engine, anything else sends a screen event); they stand apart in
 * app/measurement2/MeasurementTask.kt, a library copy kept out of the build.
 */
class GamesTask(val kind: Int, val subject: Any?, val argument: Any?) : Runnable {

  override fun run() {
    when (kind) {
      0 -> {
        val activity = subject as GamesActivity
        // Keep polling while the list is still loading
        if (activity.progressBar.visibility == View.VISIBLE) {
          activity.loadGames(argument as GamesActivity)
          activity.handler?.postDelayed(this, 5000L)
        } else {
          activity.handler?.removeCallbacksAndMessages(null)
        }
      }
    }
  }
}
