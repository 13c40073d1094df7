/*
 * Consumer that validates ProductDetailsParams arguments: null throws IllegalArgumentException,
 * and an argument of another type fails the cast with ClassCastException first.
 */
package billing;

import java.util.function.Consumer;

public final class NonNullParamsChecker implements Consumer {
    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        BillingFlowParams.ProductDetailsParams paramsCheckPayload = (BillingFlowParams.ProductDetailsParams) obj;
        if (paramsCheckPayload == null) {
            throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
        }
    }
}
