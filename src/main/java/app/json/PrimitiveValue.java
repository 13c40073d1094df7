package app.json;

import app.jsoninternal.LazyNumber;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Objects;

/**
 * JSON primitive holding a non-null Number, String or Boolean. Each constructor rejects null with
 * NullPointerException, so value is always one of these three types.
 */
public final class PrimitiveValue extends JsonElement {

    public final Serializable value;

    public PrimitiveValue(Number value) {
        this.value = Objects.requireNonNull(value);
    }

    public PrimitiveValue(String value) {
        this.value = Objects.requireNonNull(value);
    }

    public PrimitiveValue(Boolean value) {
        this.value = Objects.requireNonNull(value);
    }

    /**
     * True only for BigInteger, Long, Integer, Short or Byte. Double, Float and a string of digits
     * such as "5" count as not integral.
     */
    public static boolean isIntegral(PrimitiveValue primitive) {
        Serializable value = primitive.value;
        if (value instanceof Number) {
            Number number = (Number) value;
            return number instanceof BigInteger || number instanceof Long || number instanceof Integer
                    || number instanceof Short || number instanceof Byte;
        }
        return false;
    }

    @Override
    public boolean asBoolean() {
        // Anything that is not a Boolean goes through Boolean.parseBoolean. Only "true" in any
        // letter case gives true, so the number 1 yields false.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(asString());
    }

    @Override
    public double asDouble() {
        return value instanceof Number ? toNumber().doubleValue() : Double.parseDouble(asString());
    }

    @Override
    public int asInt() {
        // A number is narrowed by intValue, so 3.9 gives 3. A string goes through Integer.parseInt
        // and throws NumberFormatException on "3.9".
        return value instanceof Number ? toNumber().intValue() : Integer.parseInt(asString());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PrimitiveValue that = (PrimitiveValue) obj;
        if (value == null) {
            return that.value == null;
        }
        // Special case to compare integral types 
        if (isIntegral(this) && isIntegral(that)) {
            return toNumber().longValue() == that.toNumber().longValue();
        }
        // Other number pairs compare as doubles, so Integer 1 equals Double 1.0. A string never
        // reaches this branch, so it never equals a number.
        if (value instanceof Number && that.value instanceof Number) {
            double valueA = toNumber().doubleValue();
            double valueB = that.toNumber().doubleValue();
            // Equality for the NaN types.
            return valueA == valueB || (Double.isNaN(valueA) && Double.isNaN(valueB));
        }
        return value.equals(that.value);
    }

    @Override
    public String asString() {
        if (value instanceof String) {
            return (String) value;
        } else if (value instanceof Number) {
            return toNumber().toString();
        } else if (value instanceof Boolean) {
            return ((Boolean) value).toString();
        }
        // Unreachable while the constructors allow only the three types above.
        throw new AssertionError("Unexpected value type: " + value.getClass());
    }

    @Override
    public int hashCode() {
        if (value == null) {
            return 31;
        }

        // Integral values hash from their long value, so an Integer and a Long that are equal
        // share a hash.
        if (isIntegral(this)) {
            long value = toNumber().longValue();
            return (int) (value ^ (value >>> 32));
        }

        if (value instanceof Number) {
            // A whole number hashes from its long value, as an equal integral value does, so
            // Double 1.0 and Integer 1 (and 0.0 and -0.0) share a hash. doubleToLongBits maps every
            // NaN to one bit pattern, so NaNs hash alike, just as equals treats any two NaNs as equal.
            double number = toNumber().doubleValue();
            long value = number == (long) number ? (long) number : Double.doubleToLongBits(number);
            return (int) (value ^ (value >>> 32));
        }

        return value.hashCode();
    }

    /**
     * Returns this element as a {@link Number}. A {@link String} value is
     * wrapped in a {@link LazyNumber}.
     *
     * @throws UnsupportedOperationException if this primitive is neither a number nor a string
     */
    public Number toNumber() {
        if (value instanceof Number) {
            return (Number) value;
        } else if (value instanceof String) {
            return new LazyNumber((String) value);
        }
        throw new UnsupportedOperationException("Primitive is neither a number nor a string");
    }
}
