/*
 * A segment of the semaphore's queue that keeps per-slot state in an atomic array of segmentSize
 * entries. Cancelling a slot through h overwrites it with the CANCELLED marker and then calls the
 * inherited i().
 */
package semaphore;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.coroutines.CoroutineContext;

import w9.u_2;

public final class SemaphoreSegment extends u_2<SemaphoreSegment> {

    public final AtomicReferenceArray slots;

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
        // The length matches g(), so any index given to h must be below segmentSize or set throws.
        slots = new AtomicReferenceArray(SemaphoreConstants.segmentSize);
    }

    @Override
    public final int g() {
        return SemaphoreConstants.segmentSize;
    }

    @Override
    public final void h(int index, CoroutineContext context) {
        slots.set(index, SemaphoreConstants.CANCELLED);
        i();
    }

    @Override
    public final String toString() {
        return "SemaphoreSegment[id=" + A +", hashCode=" + hashCode() + "]";
    }
}
