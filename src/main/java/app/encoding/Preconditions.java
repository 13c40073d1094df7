/*
 * Gathers static bounds checks that build their messages from shared format strings, plus a string
 * interleaver, alongside Initializer and ConfigFactory hooks. A bad index or range throws
 * IndexOutOfBoundsException. A negative size, once reached, throws IllegalArgumentException
 * instead.
 */
package app.encoding;

import app.collections.Builder;
import app.collections.Initializer;
import app.logging.LogFormat;
import app.measurement2.ConfigFactory;
import app.measurement2.FlagDefinitions;
import app.text.FormatUtil;

import java.util.List;

public final class Preconditions implements Initializer, ConfigFactory {
    // Alternates the characters of both strings; the first may be at most one character longer.
    public static String interleave(String a, String b) {
        if (a.length() - b.length() < 0 || a.length() - b.length() > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder sb = new StringBuilder(a.length() + b.length());
        // Example: a "ace" and b "bd" give "abcde". When the lengths are equal, the last character
        // of b follows the last character of a.
        for (int i = 0; i < a.length(); i++) {
            sb.append(a.charAt(i));
            if (b.length() > i) {
                sb.append(b.charAt(i));
            }
        }
        return sb.toString();
    }

    @Override
    public final void configure(Builder builder) {
    }

    public static void checkIndex(int index, int size) {
        // A negative index is reported before size is looked at, so checkIndex(-1, -5) gives the
        // index message. A negative size is only reached when index is non-negative, because index
        // >= size is then always true.
        if (index < 0 || index >= size) {
            String str;
            if (index < 0) {
                str = FormatUtil.format(VALUE_MUST_BE_POSITIVE, "index", index);
            } else if (size < 0) {
                throw new IllegalArgumentException(LogFormat.prefix(size, NGATIVE_SIZE));
            } else {
                str = FormatUtil.format(VALUE_MUST_BE_LOWER_THAN, "index", index, size);
            }
            throw new IndexOutOfBoundsException(str);
        }
    }

    /**
     * configure leaves the builder untouched, whereas setup calls build on it.
     */
    @Override
    public final void setup(Builder builder) {
        builder.build();
    }

    private static final String NGATIVE_SIZE = "negative size: ";
    private static final String VALUE_MUST_BE_LOWER_THAN = "%s (%s) must be less than size (%s)";
    private static final String VALUE_MUST_BE_POSITIVE = "%s (%s) must not be negative";

    @Override
    public final Object create() {
        List definitions = FlagDefinitions.definitions;
        return com.google.android.gms.internal.measurement.t5_2.z.get().A();
    }

    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            // Message priority: a bad start is reported first, then a bad end. Only when both lie
            // within 0..size is the ordering message used. For example, (3, 1, 5) gives "end index
            // (1) must not be less than start index (3)".
            throw new IndexOutOfBoundsException(start >= 0 && start <= size ? end >= 0 && end <= size ? FormatUtil.format(VALUE_MUST_BE_LOWER_THAN_ANOTHER_VALUE, Integer.valueOf(end), Integer.valueOf(start)) : badPositionIndex("end index", end, size) : badPositionIndex("start index", start, size));
        }
    }

    /**
     * A negative position takes precedence. A non-negative position with a negative size throws
     * instead of returning a message.
     */
    public static String badPositionIndex(String str, int i, int i2) {
        if (i < 0) {
            return FormatUtil.format(VALUE_MUST_BE_POSITIVE, str, i);
        } else if (i2 >= 0) {
            return FormatUtil.format("%s (%s) must not be greater than size (%s)", str, i, i2);
        } else {
            throw new IllegalArgumentException(LogFormat.prefix(i2, NGATIVE_SIZE));
        }
    }

    private static final String VALUE_MUST_BE_LOWER_THAN_ANOTHER_VALUE = "end index (%s) must not be less than start index (%s)";
}
