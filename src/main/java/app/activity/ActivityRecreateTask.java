/*
 * Recreates an activity. It picks a plain recreate or a reflective relaunch based on the SDK level
 * and on which reflected members resolved. On SDK 28 and up it always calls recreate(). On lower
 * levels it reads the activity's token and main thread, then registers a lifecycle hook on the
 * application. It posts a task that sets the hook's token, then relaunches, then posts a task that
 * unregisters the hook. Any failure along the way ends in a plain recreate.
 */
package app.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;

import java.lang.reflect.Method;

public final class ActivityRecreateTask implements Runnable {

    public final Activity activity;

    public ActivityRecreateTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        // A finishing activity is left alone, so nothing is recreated for it.
        if (activity.isFinishing()) {
            return;
        }
        int i = Build.VERSION.SDK_INT;
        if (i >= 28) {
            // Reading the field forces the reflection holder to initialize.
            Class<?> threadClass = ActivityRecreatorReflection.activityThreadClass;
            activity.recreate();
            return;
        }
        Class<?> threadClass = ActivityRecreatorReflection.activityThreadClass;
        boolean isApi26Or27 = i == 26 || i == 27;
        Method method = ActivityRecreatorReflection.requestRelaunch;
        // Example: on SDK 27 with requestRelaunch unresolved, this test fails and the code goes
        // straight to recreate(). On SDK 25 it needs only one of the two performStop variants.
        if ((!isApi26Or27 || method != null) && (ActivityRecreatorReflection.performStop != null || ActivityRecreatorReflection.performStopWithReason != null)) {
            try {
                Object token = ActivityRecreatorReflection.tokenField.get(activity);
                // A null token or a null main thread skips the hook and drops to the plain
                // recreate at the end.
                if (token != null) {
                    Object activityThread = ActivityRecreatorReflection.mainThreadField.get(activity);
                    if (activityThread != null) {
                        Application application = activity.getApplication();
                        ActivityRecreatorReflection.ActivityLifecycleHook activityLifecycleHook = new ActivityRecreatorReflection.ActivityLifecycleHook(activity);
                        application.registerActivityLifecycleCallbacks(activityLifecycleHook);
                        Handler handler = ActivityRecreatorReflection.mainHandler;
                        // The token is handed over through a posted task rather than set directly,
                        // so the hook only sees it once queued main-thread work runs.
                        handler.post(new ActivityFieldSetter(activityLifecycleHook, token));
                        try {
                            if (isApi26Or27) {
                                // The nine arguments follow the reflected requestRelaunch
                                // signature used on SDK 26 and 27, with the activity token as the
                                // first one.
                                method.invoke(activityThread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                            } else {
                                activity.recreate();
                            }
                        } catch (Throwable th) {
                            // The hook is unregistered on failure as well as on success. The
                            // rethrown error is caught by the outer catch, which then falls back
                            // to recreate().
                            handler.post(new LifecycleUnregisterTask(application, activityLifecycleHook));
                            throw th;
                        }
                        // Unregistering is posted rather than done at once, so the hook stays
                        // registered until the main queue reaches this task.
                        handler.post(new LifecycleUnregisterTask(application, activityLifecycleHook));
                        return;
                    }
                }
            } catch (Throwable unused) {
                // Falls back to a plain recreate below.
            }
        }
        activity.recreate();
    }
}
