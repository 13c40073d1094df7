/*
 * Config factory whose get() returns the zza() result of a nested static object reached through
 * Y5_2 and cast to Z5_2.
 */
package app.registry;

import com.google.android.gms.internal.measurement.Y5_2;
import com.google.android.gms.internal.measurement.Z5_2;

public final class MeasurementConfigProvider implements app.measurement2.ConfigFactory {
    public static ConfigService service;

    @Override
    public Object get() {
        return ((Z5_2) Y5_2.z.r.r).zza();
    }
}
