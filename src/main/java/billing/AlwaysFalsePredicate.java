/*
 * Predicate that rejects every input; each argument is first cast to ProductDetailsParams, so
 * other types throw ClassCastException.
 */
package billing;

import java.util.function.Predicate;

public final class AlwaysFalsePredicate implements Predicate {
    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        BillingFlowParams.ProductDetailsParams param = (BillingFlowParams.ProductDetailsParams) obj;
        return false;
    }
}
