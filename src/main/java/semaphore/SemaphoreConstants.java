/*
 * Holds the sizes and the marker objects that the semaphore code shares.
 */
package semaphore;

import W4.q_2;

import w9.x_2;

public final class SemaphoreConstants {

    public static final int maxSpinCycles = q_2.c(
            "kotlinx.coroutines.semaphore.maxSpinCycles",
            100, 12);
    /**
     * SemaphoreSegment stores CANCELLED into its slots, so each marker must stay a single shared
     * instance.
     */
    public static final x_2 PERMIT = new x_2("PERMIT");
    public static final x_2 TAKEN = new x_2("TAKEN");
    public static final x_2 BROKEN = new x_2("BROKEN");
    public static final x_2 CANCELLED = new x_2("CANCELLED");
    /**
     * This value also sets the length of every SemaphoreSegment slot array and is what its g()
     * returns.
     */
    public static final int segmentSize = q_2.c(
            "kotlinx.coroutines.semaphore.segmentSize",
            16, 12);

}
