/*
 * Wraps a lifecycle hook and a value so that a posted task can later store that value into the
 * hook's token field.
 */
package app.activity;

public final class ActivityFieldSetter implements Runnable {
    public final ActivityRecreatorReflection.ActivityLifecycleHook callbacks;
    public final Object value;

    public ActivityFieldSetter(ActivityRecreatorReflection.ActivityLifecycleHook activityLifecycleHook, Object obj) {
        this.callbacks = activityLifecycleHook;
        this.value = obj;
    }

    @Override
    public final void run() {
        // This runs only when the main handler gets to it, so the token is set after the posting
        // method has returned.
        this.callbacks.token = this.value;
    }
}
