/*
 * Works as a factory function that wraps the platform MeasurementManager in a ContextHolder. The
 * manager is built from the constructor's context, and the argument passed to invoke is unused.
 */
package app.measurement

import android.adservices.measurement.MeasurementManager
import android.content.Context

class MeasurementManagerProvider(private val context: Context): (Context) -> ContextHolder{
    override fun invoke(context: Context): ContextHolder{
        val manager: MeasurementManager = MeasurementManager.get(this@MeasurementManagerProvider.context)
        return ContextHolder(manager)
    }
}
