/*
 * A plain holder for one mutable flag that starts out true.
 */
package app.widget

/** A scroll switch that DelayedActionRunnable (kind 1) turns back on after its delay. */
class ScrollHelper {
    var enabled = true
}
