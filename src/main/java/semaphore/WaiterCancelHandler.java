/*
 * A three-argument Kotlin callback that releases the captured Waiter each time it is invoked,
 * ignores its arguments and returns Unit.
 */
package semaphore;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class WaiterCancelHandler implements Function3 {

    public final Waiter waiter;

    public WaiterCancelHandler(Waiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public final Object invoke(Object throwable, Object ignore, Object coroutineContext) {
        waiter.release();
        return Unit.INSTANCE;
    }
}
