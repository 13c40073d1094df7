/*
 * Supplies flag values by returning the object from a static supplier's get().zza() chain.
 */
package app.measurement2;

import com.google.android.gms.internal.measurement.t5_2;

import java.util.List;

public final class FlagsFactory implements ConfigFactory {
    @Override
    public final Object getFlags() {
        List flags = FlagDefinitions.FLAGS;
        return t5_2.z.get().zza();
    }
}
