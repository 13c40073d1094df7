/*
 * Interface whose field initializers perform the broadcast action registration once, when the
 * interface is initialized.
 */
package billing;

import com.google.android.gms.internal.play_billing.q0_2;
import com.google.android.gms.internal.play_billing.q3_2;

public interface BroadcastActionRegistry {
    /**
     * This is not a compile-time constant because it comes from a method call, so reading it, as
     * BillingLogHelper does, initializes the interface and runs registerBroadcastActions.
     */
    int DEFAULT_CODE = defaultCodeValue();

    static int defaultCodeValue() {
        return 0;
    }

    boolean actionsRegistered = registerBroadcastActions();

    // Pairs each broadcast action string with its q3_2 constant.
    static boolean registerBroadcastActions() {
        q0_2.a(3,
                new Object[]{"com.android.vending.billing.PURCHASES_UPDATED", q3_2.PURCHASES_UPDATED_ACTION,
                "com.android.vending.billing.LOCAL_BROADCAST_PURCHASES_UPDATED", q3_2.LOCAL_PURCHASES_UPDATED_ACTION,
                "com.android.vending.billing.ALTERNATIVE_BILLING", q3_2.ALTERNATIVE_BILLING_ACTION}, null);
        return true;
    }
}
