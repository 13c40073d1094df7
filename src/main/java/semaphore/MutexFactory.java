/*
 * Holds a shared NO_OWNER marker and builds new Mutex instances by passing false.
 */
package semaphore;

import w9.x_2;

public final class MutexFactory {


    public final static x_2 NO_OWNER = new x_2("NO_OWNER");

    public MutexFactory() {

    }

    public static Mutex createMutex() {
        return new Mutex(false);
    }
}
