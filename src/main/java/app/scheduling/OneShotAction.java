/*
 * A scheduled task whose getDelay runs its action on every call and then reports -1.
 */
package app.scheduling;

import app.tasks.TaskCallbacks;

public final class OneShotAction extends ScheduledTask {

    public final TaskCallbacks.ActionCallback action;

    public OneShotAction(String str, TaskCallbacks.ActionCallback actionCallback) {
        // The name and the true flag are passed straight to ScheduledTask.
        super(str, true);
        this.action = actionCallback;
    }

    @Override
    public final long getDelay() {
        this.action.invoke();
        return -1L;
    }
}
