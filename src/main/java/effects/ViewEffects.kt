/*
 * A singleton holding three press effects, a list of open activities and one transition helper,
 * each exposed under many alias fields. Every alias of ButtonEffect, CardEffect, activityTracker
 * or transition is the same object, so changing its state through one name changes it for all. The
 * attach helpers split into two groups: invoke, addPressEffect and applyButtonEffects use
 * ButtonEffect, and the rest use CardEffect.
 */
package effects

import android.app.Activity
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.touch.ViewTouchBinder
import com.evvirio.vikiroom.R

/**
 * The press effects the screens attach to their views, the list of open screens, and the
 * transition a screen plays when it opens and when it closes.
 */
object ViewEffects {

    /**
     * Each call builds a new ViewTouchBinder with the given scale and an OvershootInterpolator,
     * which runs past its target and then settles back.
     */
    private fun effect(scale: Float) = ViewTouchBinder().apply {
        this.scale = scale
        interpolator = OvershootInterpolator()
    }

    /** Buttons, icons and texts shrink a little while pressed. */
    @JvmField val ButtonEffect = effect(0.9f)
    /**
     * All twenty names from here to viewEffects point at ButtonEffect.
     */
    @JvmField val buttonEffect = ButtonEffect
    @JvmField val button = ButtonEffect
    @JvmField val click = ButtonEffect
    @JvmField val clickEffect = ButtonEffect
    @JvmField val clickEffects = ButtonEffect
    @JvmField val actionEffect = ButtonEffect
    @JvmField val iconEffect = ButtonEffect
    @JvmField val icons = ButtonEffect
    @JvmField val textEffect = ButtonEffect
    @JvmField val touchFeedback = ButtonEffect
    @JvmField val pressEffect = ButtonEffect
    @JvmField val premiumEffect = ButtonEffect
    @JvmField val instance = ButtonEffect
    @JvmField val touchLocker = ButtonEffect
    @JvmField val locker = ButtonEffect
    @JvmField val backButton = ButtonEffect
    @JvmField val pressButton = ButtonEffect
    @JvmField val press = ButtonEffect
    @JvmField val shrink = ButtonEffect
    @JvmField val viewEffects = ButtonEffect

    /** Cards and list rows shrink less than buttons. */
    @JvmField val CardEffect = effect(0.96f)
    /**
     * Seven more names for CardEffect.
     */
    @JvmField val cardEffect = CardEffect
    @JvmField val cardPressEffect = CardEffect
    @JvmField val ListEffect = CardEffect
    @JvmField val touchGate = CardEffect
    @JvmField val gate = CardEffect
    @JvmField val watcher = CardEffect
    @JvmField val pressCard = CardEffect

    /** Tab titles keep their size. */
    @JvmField val TabNonScaleEffect = effect(1f)

    /**
     * invoke is not marked operator, so it can only be called by name.
     */
    fun invoke(view: View?) = ButtonEffect.attachTo(view)
    fun addPressEffect(view: View?) = ButtonEffect.attachTo(view)
    fun applyButtonEffects(view: View?) = ButtonEffect.attachTo(view)
    fun applyPressEffect(view: View?) = CardEffect.attachTo(view)
    fun applyPressAnimation(view: View?) = CardEffect.attachTo(view)
    fun applyStyle(view: View?) = CardEffect.attachTo(view)
    fun styleCard(view: View?) = CardEffect.attachTo(view)
    fun apply(view: View?) = CardEffect.attachTo(view)

    /**
     * The screens that are open: each adds itself in onCreate and takes itself off in finish; one
     * destroyed without its own finish() (finishAffinity, a configuration change) is taken off then.
     */
    class OpenScreens : ArrayList<Activity>() {
        // Each add registers a new observer. An activity added twice is therefore removed twice on
        // ON_DESTROY, one entry per observer. An activity that is not a LifecycleOwner is never
        // removed automatically. A removal after finish has already taken the activity off returns
        // false and changes nothing.
        override fun add(element: Activity): Boolean {
            (element as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) remove(element)
            })
            return super.add(element)
        }
        // Aliases of add and remove; register and attach also install the destroy observer.
        fun register(activity: Activity) = add(activity)
        fun attach(activity: Activity) = add(activity)
        fun unregister(activity: Activity) = remove(activity)
        fun detach(activity: Activity) = remove(activity)
    }

    @JvmField val activityTracker = OpenScreens()
    /**
     * Eight more names for activityTracker.
     */
    @JvmField val activityEffects = activityTracker
    @JvmField val activityEffect = activityTracker
    @JvmField val activity = activityTracker
    @JvmField val tracker = activityTracker
    @JvmField val lifecycle = activityTracker
    @JvmField val lifecycleTracker = activityTracker
    @JvmField val activityStack = activityTracker
    @JvmField val activities = activityTracker

    /** The slide a screen plays when it opens and when it closes. */
    class ScreenTransition {
        /**
         * overridePendingTransition applies to the startActivity or finish called just before it,
         * so enter belongs right after starting a screen and exit right after finishing one.
         */
        fun enter(activity: Activity) =
            activity.overridePendingTransition(R.anim.slide_in_scr_one, R.anim.slide_out_scr_two)
        fun exit(activity: Activity) =
            activity.overridePendingTransition(R.anim.slide_out_scr_one, R.anim.slide_in_scr_two)
        fun applyEnter(activity: Activity) = enter(activity)
        fun applyExit(activity: Activity) = exit(activity)
        fun onStart(activity: Activity) = enter(activity)
        fun onFinish(activity: Activity) = exit(activity)
    }

    @JvmField val transition = ScreenTransition()
    /**
     * All three names share the one ScreenTransition.
     */
    @JvmField val enterTransition = transition
    @JvmField val exitTransition = transition
    @JvmField val activityTransition = transition
}
