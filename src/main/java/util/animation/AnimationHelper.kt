package util.animation

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.View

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

import java.util.Objects
import java.util.SortedSet

class AnimationHelper : ConfigFactory, ProviderFactory, FailureHandler {
    fun applyAnimation(context: Context, view: View) {
        // Ustaw tło
        view.background = context.getDrawable(2131231042)
        // Tworzymy animację
        val animationDrawable = view.background as AnimationDrawable
        // Ustaw efekt wyblaknięcia obrazu
        animationDrawable.setEnterFadeDuration(1500)
        // Fade-out of each frame is twice the fade-in: 3000 ms against 1500 ms.
        animationDrawable.setExitFadeDuration(3000)
        // Rozpocznij animację
        animationDrawable.start()
    }

    /**
     * Never returns normally; the failure is always thrown to the caller.
     */
    override fun propagate(failure: Failure): Nothing = throw failure

    override fun createProvider(container: ProviderContainer): Any? =
        ProvidedService(container.provider(ServiceConsumer::class.java))

    companion object {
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

        @JvmStatic
        fun asCharSequence(obj: Any): CharSequence {
            // Throws NullPointerException on null even though the parameter is declared non-null,
            // which also covers Java callers.
            Objects.requireNonNull(obj)
            return if (obj is CharSequence) obj as CharSequence else obj.toString()
        }
    }

    override fun getConfigValue(): Any? {
        val flags = FlagDefinitions.all
        return t5_2.z.get().zze()
    }
}
