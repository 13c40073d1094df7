/*
 * Implements Y_2. zza_3 returns the result of t5_2.z.get().z(), cast to int and boxed as an
 * Integer for the Object return type.
 */
package chat;

import com.google.android.gms.internal.measurement.t5_2;

import app.measurement2.Y_2;
import app.measurement2.a0_2;

import java.util.List;

/**
 * The measurement flag half split off ConversationParser (R8 merged them). Kept out of the build.
 */
public final class MeasurementFlagReader implements Y_2 {

    @Override
    public Object zza_3() {
        List list = a0_2.a;
        return (int) t5_2.z.get().z();
    }
}
