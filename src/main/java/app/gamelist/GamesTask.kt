package app.gamelist

import android.os.RemoteException
import android.view.View
import com.evvirio.vikiroom.games.GamesActivity
import app.measurement2.AppMetadataParcel
import app.measurement2.MeasurementApp
import app.measurement2.MeasurementHolder
import app.measurement2.ScreenEvent
import app.measurement2.ServiceClient

/**
 * kind selects the job: 0 polls the game list, 1 feeds app metadata to the engine, anything else
 * sends a screen event.
 */
class GamesTask(val kind: Int, val subject: Any?, val argument: Any?) : Runnable {

  /**
   * Screen-event form; always uses kind 2, with the event as subject and the client as argument.
   */
  constructor(serviceClient: ServiceClient, screenEvent: ScreenEvent?) : this(2, screenEvent, serviceClient)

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
      1 -> {
        val engine = (subject as MeasurementHolder).engine
        // The engine must be ready before it handles metadata.
        engine.ensureReady()
        engine.processAppMetadata(argument as AppMetadataParcel)
      }
      else -> {
        val serviceClient = argument as ServiceClient
        // Without a bound service the screen cannot be sent; it is logged as a warning and
        // dropped.
        val b = serviceClient.service ?: run {
          val s = serviceClient.app.logger
          MeasurementApp.initLogger(s)
          s.sink.warn("Failed to send current screen to service")
          return
        }
        try {
          val screenEvent = subject as ScreenEvent?
          if (screenEvent == null) {
            // A null event still sends, with timestamp 0 and no screen name or class.
            b.setUserProperty(0L, null, null, serviceClient.app.context.packageName)
          } else {
            b.setUserProperty(screenEvent.timestamp, screenEvent.screenName, screenEvent.screenClass, serviceClient.app.context.packageName)
          }
          serviceClient.notifyScreenSent()
        } catch (e: RemoteException) {
          val s = serviceClient.app.logger
          MeasurementApp.initLogger(s)
          s.sink.error(e, "Failed to send current screen to the service")
        }
      }
    }
  }
}
