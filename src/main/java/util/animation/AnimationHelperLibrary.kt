/*
 * Implements three callback interfaces at once: a failure handler that rethrows, a provider
 * factory that builds a ProvidedService from a container, and a config factory that returns a
 * measurement value. Its companion also checks a comparator against a collection's own ordering.
 * No member keeps state, so one instance can be shared and its methods called in any order.
 */
package util.animation

import app.measurement2.ConfigFactory
import app.measurement2.FlagDefinitions

import com.google.android.gms.internal.measurement.t5_2
import com.google.android.gms.internal.play_billing.f0_2
import com.google.android.gms.internal.play_billing.u0_2

import components.ProviderContainer
import components.ProviderFactory

import errors.Failure
import errors.FailureHandler

import services.ProvidedService
import services.ServiceConsumer

import java.util.SortedSet

/**
 * The measurement flag, Firebase components provider, failure and comparator members that R8
 * merged into util/animation/AnimationHelper.kt, moved out of it line for line; its background
 * animation and asCharSequence stay there.
 */
class AnimationHelperLibrary : ConfigFactory, ProviderFactory, FailureHandler {
    /**
     * Never returns normally; the failure is always thrown to the caller.
     */
    override fun propagate(failure: Failure): Nothing = throw failure

    /**
     * Looks up the ServiceConsumer provider in the container and wraps it, so each call builds a
     * new ProvidedService.
     */
    override fun createProvider(container: ProviderContainer): Any? =
        ProvidedService(container.provider(ServiceConsumer::class.java))

    companion object {
        // Returns true only when the collection carries its own ordering and that ordering equals
        // comparator. Only a SortedSet or a u0_2 carries one, so any other collection, such as a
        // plain list, gives false.
        @JvmStatic
        fun comparatorsEqual(comparator: Comparator<*>, iterable: Collection<*>): Boolean {
            var comparator2: Comparator<*>?
            var z = false
            if (iterable is SortedSet<*>) {
                comparator2 = (iterable as SortedSet<Any>).comparator()
                // A SortedSet with no comparator uses natural ordering, which f0_2.r stands for in
                // this comparison.
                if (comparator2 == null) {
                    comparator2 = f0_2.r
                }
            } else {
                if (iterable !is u0_2<*>) {
                    return false
                }
                comparator2 = (iterable as u0_2<Any>).comparator()
            }
            // Compares with equals, so two distinct comparators with the same ordering still match
            // only if their equals says so.
            if (comparator == comparator2) {
                z = true
            }
            return z
        }
    }

    /**
     * Returns t5_2.z.get().zze(), read afresh on each call.
     */
    override fun getConfigValue(): Any? {
        val flags = FlagDefinitions.all
        return t5_2.z.get().zze()
    }
}
