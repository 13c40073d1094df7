/*
 * Builds small log payloads and shortens exceptions for log text. The payload builders copy the
 * code a and message b from an a_2 into an m3_2 builder, attach it to a g3_2 builder along with
 * the int arguments, and return the built message. createCodePayload builds a j3_2 from an int
 * alone. Any failure is logged under BillingLogger and becomes null; BillingEventLogger's
 * logConfigEvent and logErrorEvent, which take these types, drop a null payload.
 */
package billing;

import com.android.billingclient.api.a_2;
import com.google.android.gms.internal.play_billing.I0_2;
import com.google.android.gms.internal.play_billing.U1_2;
import com.google.android.gms.internal.play_billing.f3_2;
import com.google.android.gms.internal.play_billing.g3_2;
import com.google.android.gms.internal.play_billing.j3_2;
import com.google.android.gms.internal.play_billing.k3_2;
import com.google.android.gms.internal.play_billing.m3_2;

public final class BillingLogHelper {

    // Reading the constant forces the interface's static initialization.
    static {
        int defaultCode = BroadcastActionRegistry.DEFAULT_CODE;
    }

    /**
     * Returns the simple class name, a colon and the message, cut to 40 characters; a null message
     * counts as empty, so new IllegalStateException() gives IllegalStateException: with nothing
     * after the colon.
     */
    public static String describeException(Exception e) {
        if (e == null) {
            return null;
        }
        try {
            String str = e.getClass().getSimpleName() + ":";
            String message = e.getMessage();
            if (message == null) {
                message = "";
            }
            String str2 = str + message;
            int i = I0_2.a;
            // Example: IllegalArgumentException plus the colon is 25 characters, so only the first
            // 15 characters of its message survive.
            return str2.length() > 40 ? str2.substring(0, 40) : str2;
        } catch (Throwable th) {
            I0_2.f("BillingLogger", "Unable to get truncated exception info", th);
            return null;
        }
    }

    /**
     * i goes into the m3_2 builder through j and i2 onto the g3_2 through g3_2.r; a null param
     * throws NullPointerException when a is read, which is caught and ends in null.
     */
    public static g3_2 createBillingPayload(int i, int i2, a_2 param) {
        try {
            f3_2 builder = g3_2.s();
            k3_2 infoBuilder = m3_2.t();
            int code = param.a;
            infoBuilder.i();
            m3_2.r((m3_2) infoBuilder.z, code);
            String message = param.b;
            infoBuilder.i();
            m3_2.q((m3_2) infoBuilder.z, message);
            infoBuilder.j(i);
            builder.j(infoBuilder);
            builder.i();
            g3_2.r((g3_2) builder.z, i2);
            return (g3_2) builder.d();
        } catch (Exception e) {
            I0_2.f("BillingLogger", "Unable to create logging payload", e);
            return null;
        }
    }

    /**
     * Same as createBillingPayload, but also stores str through m3_2.p when it is non-null, and
     * catches Throwable rather than Exception, so errors as well as exceptions yield null.
     */
    public static g3_2 createBillingPayloadWithExtra(int i, int i2, a_2 param, String str) {
        try {
            k3_2 infoBuilder1 = m3_2.t();
            int code = param.a;
            infoBuilder1.i();
            m3_2.r((m3_2) infoBuilder1.z, code);
            String message = param.b;
            infoBuilder1.i();
            m3_2.q((m3_2) infoBuilder1.z, message);
            infoBuilder1.j(i);
            if (str != null) {
                infoBuilder1.i();
                m3_2.p((m3_2) infoBuilder1.z, str);
            }
            f3_2 builder = g3_2.s();
            builder.j(infoBuilder1);
            builder.i();
            g3_2.r((g3_2) builder.z, i2);
            return (g3_2) builder.d();
        } catch (Throwable th) {
            I0_2.f("BillingLogger", "Unable to create logging payload", th);
            return null;
        }
    }

    /**
     * Wraps only the code i in a j3_2 and returns null if building throws.
     */
    public static j3_2 createCodePayload(int i) {
        try {
            U1_2 builder = j3_2.r();
            builder.i();
            j3_2.q((j3_2) builder.z, i);
            return (j3_2) builder.d();
        } catch (Exception e) {
            I0_2.f("BillingLogger", "Unable to create logging payload", e);
            return null;
        }
    }
}
