package app.measurement2;

import com.google.android.gms.internal.measurement.j1_2;
import com.google.android.gms.internal.measurement.o1_2;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import r3.Preconditions;

/**
 * Base class for audience filters, with helpers that evaluate numeric and string conditions.
 */
public abstract class AudienceFilter {
    /**
     * Set at construction and never reassigned; subclasses read these to identify the filter.
     */
    public final int filterType;
    public final String filterName;

    /**
     * Nullable results: null here means the outcome is not configured, not false.
     */
    public Boolean resultOnMatch;
    public Boolean resultOnMismatch;

    public Long minValue;
    public Long maxValue;

    public AudienceFilter(String name, int type) {
        filterName = name;
        filterType = type;
    }

    /**
     * Evaluates a numeric condition against the target number.
     *
     * @param targetNumber the reference number to be used when evaluating the filter.
     * @param criteria the numeric condition
     * @param epsilon the tolerance used for the equality comparison; 0 for an exact comparison.
     * @return true if the condition matches, false if it does not, or null if it can't be evaluated.
     */
    public static Boolean evaluateNumeric(
            BigDecimal targetNumber, j1_2 criteria, double epsilon) {
        // Fails fast on a null criteria instead of returning null like the other unevaluable
        // cases.
        Preconditions.checkNotNull(criteria);
        if (!criteria.x()) {
            return null;
        }
        // Type 5 needs two bounds, every other type needs a single comparison value.
        int comparisonType = criteria.C();
        // Comparison type is not set. Bail on this comparison.
        if (comparisonType == 1) {
            return null;
        }
        // Can't produce a valid match if we don't have the information to evaluate the result.
        if (criteria.C() == 5) {
            if (!criteria.B() || !criteria.A()) {
                return null;
            }
        } else if (!criteria.y()) {
            return null;
        }
        BigDecimal targetDouble;
        BigDecimal doubleValue;
        BigDecimal minDouble;
        // Configuring bounds to be used in comparison.
        if (criteria.C() == 5) {
            if (!NumericUtils.isNumeric(criteria.v())
                    || !NumericUtils.isNumeric(criteria.u())) {
                return null;
            }

            try {
                minDouble = new BigDecimal(criteria.v());
                targetDouble = new BigDecimal(criteria.u());
                doubleValue = null;
            } catch (NumberFormatException e) {
                return null;
            }
        } else {
            if (!NumericUtils.isNumeric(criteria.t())) {
                return null;
            }
            try {
                minDouble = null;
                doubleValue = new BigDecimal(criteria.t());
                targetDouble = null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        // Guards that the bound the chosen comparison type relies on was actually parsed.
        if ((criteria.C() != 5) ? doubleValue == null : minDouble == null) {
            // We don't have the necessary configuration of the type of comparison asked to evaluate
            // this filter.
            return null;
        }

        // Going to use epsilon only if the condition is the equality case AND the user configured epsilon.
        boolean checkEpsilon =
                (criteria.C() == 4 && epsilon != 0.0);
        switch (criteria.C()) {
            case 2:
                if (doubleValue == null) {
                    return null;
                }
                // Checks whether targetNumber < limit.
                return targetNumber.compareTo(doubleValue) < 0;
            case 3:
                if (doubleValue == null) {
                    return null;
                }
                // Checks whether targetNumber > limit.
                return targetNumber.compareTo(doubleValue) > 0;
            case 4:
                if (doubleValue == null) {
                    return null;
                }
                // With an epsilon, values closer than twice the epsilon count as equal.
                if (checkEpsilon) {
                    return targetNumber
                            .compareTo(
                                    (doubleValue.subtract(
                                            new BigDecimal(epsilon)
                                                    .multiply(new BigDecimal(2))))) > 0
                            && targetNumber
                            .compareTo(
                                    (doubleValue.add(
                                            new BigDecimal(epsilon)
                                                    .multiply(new BigDecimal(2)))))
                            < 0;
                }
                // BigDecimal.compareTo ignores scale, so 1.0 and 1.00 compare equal here, unlike
                // equals.
                return targetNumber.compareTo(doubleValue) == 0;
            case 5:
                if (minDouble == null) {
                    return null;
                }
                // Check that targetNumber is between the minimum and the maximum.
                return targetNumber.compareTo(minDouble) >= 0
                        && targetNumber.compareTo(targetDouble) <= 0;
            default:
                return null;
        }
    }

    /**
     * Filters the given string based on filter parameters
     *
     * @return true if the input is a match, false if it is not, or null if it can't be evaluated.
     */
    public static Boolean evaluateString(String mismatch, o1_2 criteria, AppLogger logger) {
        Preconditions.checkNotNull(criteria);
        // A null input yields null rather than false so callers can tell "unknown" from "no
        // match".
        if (mismatch == null
                || !criteria.z()
                || criteria.A() == 1) {
            return null;
        }
        // At this point the filter comparison is valid if we have all the necessary configuration.
        if (criteria.A() == 7) {
            if (criteria.s() == 0) {
                return null;
            }
        } else if (!criteria.y()) {
            return null;
        }
        int type = criteria.A();
        boolean shouldMatchCase = criteria.w();
        List<String> values = null;
        // Types 2 and 7 keep the expression as given; type 2 handles case through regex flags
        // instead.
        String replaceMode = (!shouldMatchCase
                && type != 2
                && type != 7)
                ? criteria.u().toUpperCase(Locale.ENGLISH)
                : criteria.u();
        if (criteria.s() != 0) {
            values =
                    criteria.v();
            // If the match is case-insensitive, upper case the given filter values.
            if (!shouldMatchCase) {
                // Copy before upper-casing so the criteria's own list is left unchanged.
                List<String> upperValues = new ArrayList<>(values.size());
                for (String value : values) {
                    upperValues.add(value.toUpperCase(Locale.ENGLISH));
                }
                values = Collections.unmodifiableList(upperValues);
            }
        }
        String filterString = type == 2 ? replaceMode : null;
        // Check if the needed evaluation targets are configured to be evaluable.
        boolean isCanceled =
                criteria.A() != 7
                        ? replaceMode == null
                        : values == null || values.isEmpty();
        if (isCanceled) {
            return null;
        }
        // Don't transform the input in case of REGEX matching.
        if (!shouldMatchCase && criteria.A() != 2) {
            mismatch = mismatch.toUpperCase(Locale.ENGLISH);
        }
        switch (criteria.A()) {
            case 2:
                if (filterString == null) {
                    return null;
                }
                try {
                    // Regex case-insensitivity covers Unicode only with UNICODE_CASE added.
                    int flags = shouldMatchCase ? 0 : (Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                    // matches() requires the whole input to match, not a substring.
                    return Pattern.compile(filterString, flags).matcher(mismatch).matches();
                } catch (PatternSyntaxException e) {
                    // An invalid pattern is logged and treated as unevaluable, not as a mismatch.
                    if (logger != null) {
                        logger.errorLog.log(filterString,
                                "Invalid regular expression in REGEXP audience filter. expression");
                    }
                    return null;
                }
            case 3:
                return mismatch.startsWith(replaceMode);
            case 4:
                return mismatch.endsWith(replaceMode);
            case 5:
                return mismatch.contains(replaceMode);
            case 6:
                return mismatch.equals(replaceMode);
            case 7:
                if (values == null) {
                    return null;
                }
                return values.contains(mismatch);
            default:
                return null;
        }
    }

    /**
     * Evaluates the numeric condition against the given long, converted to BigDecimal.
     *
     * @return true if the condition matches, false if it does not, or null if it can't be evaluated.
     */
    public static Boolean evaluateLong(long targetValue, j1_2 criteria) {
        try {
            // Every long converts exactly to BigDecimal, so no precision is lost; epsilon 0 means
            // exact equality.
            BigDecimal targetNumber = new BigDecimal(targetValue);
            return evaluateNumeric(targetNumber, criteria, 0.0);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Null passes through unchanged; otherwise acts as XOR, flipping the result when shouldNegate
     * is true.
     */
    public static Boolean negate(Boolean result, boolean shouldNegate) {
        if (result == null) {
            return null;
        }
        return result != shouldNegate;
    }

    public abstract boolean isValid();

    public abstract int getType();

    public abstract boolean isEmpty();

}
