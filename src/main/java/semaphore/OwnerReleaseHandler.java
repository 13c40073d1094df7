/*
 * A three-argument Kotlin callback that ignores its arguments, clears the mutex's owner field
 * through the shared ownerUpdater and then unlocks it with a null owner.
 */
package semaphore;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class OwnerReleaseHandler implements Function3 {

    public final Mutex mutex;
    public final Mutex.Owner owner;

    public OwnerReleaseHandler(Mutex mutex, Mutex.Owner owner) {
        this.mutex = mutex;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object cause, Object ig, Object ignored) {
        AtomicReferenceFieldUpdater field = Mutex.ownerUpdater;
        Mutex.Owner owner = this.owner;
        Object value = owner.getClass();
        // The field is cleared with a plain set rather than a compare-and-set, and this happens
        // before unlock is called.
        field.set(mutex,null) ;
        mutex.unlock(null);
        return Unit.INSTANCE;
    }
}
