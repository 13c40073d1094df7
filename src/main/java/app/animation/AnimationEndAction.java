/*
 * Animation-end handler. It fires the state's callback only when the stored value is nonzero, then
 * always clears the view animator's update listener.
 */
package app.animation;

import android.animation.Animator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AnimationEndAction implements Function1 {

    public final float value;
    public final AnimationState onEnd;

    public AnimationEndAction(float f, AnimationState animationState) {
        this.value = f;
        this.onEnd = animationState;
    }

    @Override
    public final Object invoke(Object obj) {
        Animator animator = (Animator) obj;
        // Example: a value of 0.0f skips the callback, but the listener is still cleared.
        if (this.value != 0.0f) {
            this.onEnd.callback.invoke();
        }
        this.onEnd.view.animate().setUpdateListener(null);
        return Unit.INSTANCE;
    }
}
