/*
 * Runs one of three deferred actions picked by kind: reload an AdView, report a missing credential
 * provider to a callback, or run a dialog's back handling. The target must match the type its case
 * casts to.
 */
package app.cards;

import androidx.activity.ComponentDialog;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.exceptions.CreateCredentialProviderConfigurationException;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public final class AdRunnable implements Runnable {
    public final Object target;
    public final int kind;

    /**
     * The fragment argument is not stored. This constructor always builds the ad-reload case (kind
     * 0) with the AdView as target, which is the form AdLoadListener posts.
     */
    public AdRunnable(FireFragment fragment, AdView adView) {
        kind = 0;
        target = adView;
    }

    public AdRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((AdView) target).loadAd(new AdRequest.Builder().build());
                break;
            case 1:
                ((CredentialManagerCallback) target).onError(new CreateCredentialProviderConfigurationException("createCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added"));
                break;
            // Every kind other than 0 or 1 lands here and treats the target as a ComponentDialog.
            default:
                ((ComponentDialog) target).onBackPressed();
                break;
        }
    }
}
