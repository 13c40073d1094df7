/*
 * When run, atomically increments a static counter held in another class.
 */
package app.measurement2;

public final class CounterIncrementer implements Runnable {
    @Override
    public final void run() {
        com.google.android.gms.internal.measurement.p3_2.h.incrementAndGet();
    }
}
