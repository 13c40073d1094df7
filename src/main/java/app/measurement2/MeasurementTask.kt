/*
 * Runs one of two measurement jobs, chosen by kind. Kind 1 casts subject to MeasurementHolder and
 * argument to AppMetadataParcel. Every other kind casts argument to ServiceClient and subject to a
 * ScreenEvent or null, then sends it through the client's bound service. A wrong type in either
 * slot throws ClassCastException out of run.
 */
package app.measurement2

import android.os.RemoteException
import app.measurement2.AppMetadataParcel
import app.measurement2.MeasurementApp
import app.measurement2.MeasurementHolder
import app.measurement2.ScreenEvent
import app.measurement2.ServiceClient

/**
 * The measurement half of app/gamelist/GamesTask.kt (library code the shrinker merged into it):
 * kind 1 feeds app metadata to the engine, anything else sends a screen event.
 */
class MeasurementTask(val kind: Int, val subject: Any?, val argument: Any?) : Runnable {

  /**
   * Screen-event form; always uses kind 2, with the event as subject and the client as argument.
   */
  constructor(serviceClient: ServiceClient, screenEvent: ScreenEvent?) : this(2, screenEvent, serviceClient)

  override fun run() {
    when (kind) {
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
          // This return leaves run entirely, so notifyScreenSent is not called for a dropped
          // screen.
          return
        }
        try {
          val screenEvent = subject as ScreenEvent?
          if (screenEvent == null) {
            // A null event still sends, with timestamp 0 and no screen name or class.
            b.setUserProperty(0L, null, null, serviceClient.app.context.packageName)
          } else {
            // The package name always comes from the app context, never from the event.
            b.setUserProperty(screenEvent.timestamp, screenEvent.screenName, screenEvent.screenClass, serviceClient.app.context.packageName)
          }
          // Reached only after setUserProperty returns normally; a RemoteException skips it and is
          // logged as an error, not thrown.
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
