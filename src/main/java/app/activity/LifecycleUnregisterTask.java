/*
 * Removes a lifecycle hook from the application's callbacks. It is posted to the main handler
 * after a relaunch attempt, so removal waits until earlier queued work has run.
 */
package app.activity;

import android.app.Application;

public final class LifecycleUnregisterTask implements Runnable {

    public final Application application;
    public final ActivityRecreatorReflection.ActivityLifecycleHook callbacks;

    public LifecycleUnregisterTask(Application application, ActivityRecreatorReflection.ActivityLifecycleHook activityLifecycleHook) {
        this.application = application;
        this.callbacks = activityLifecycleHook;
    }

    @Override
    public final void run() {
        this.application.unregisterActivityLifecycleCallbacks(this.callbacks);
    }
}
