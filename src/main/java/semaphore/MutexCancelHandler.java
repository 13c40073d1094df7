/*
 * A one-argument Kotlin callback that ignores its throwable, unlocks the captured Mutex with a
 * null owner and returns Unit; owner.getClass() throws if owner is null.
 */
package semaphore;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MutexCancelHandler implements Function1 {

    public final Mutex mutex;
    public final Mutex.Owner owner;

    public MutexCancelHandler(Mutex mutex, Mutex.Owner owner) {
        this.mutex = mutex;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object throwable) {
        owner.getClass();
        mutex.unlock(null);
        return Unit.INSTANCE;
    }
}
