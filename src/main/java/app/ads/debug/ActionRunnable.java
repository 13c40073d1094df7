/*
 * Runs one of five unrelated jobs picked by an integer action code, casting target and argument to
 * whatever types that code expects. Code 0 handles a debug link request, and codes 1 and 2 forward
 * the argument to a call on the target. Code 3 reads a measurement flag into an AtomicReference
 * and wakes a waiting thread, and every other value, negatives included, finishes a sign-in
 * response for a SignInCoordinator. Pairing a code with objects of other types fails with a
 * ClassCastException only when run is called.
 */
package app.ads.debug;

import android.media.metrics.NetworkEvent;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import com.google.android.gms.internal.ads.Ia0;
import com.google.android.gms.internal.ads.Tg;
import com.google.android.gms.internal.ads.dm;

import app.ads.core.MobileAdsGlobals;
import app.common.ConnectionStatus;
import app.common.api.SignInCoordinator;
import app.common.api.SignInResultHandler;
import app.common.internal.AccountAccessor;
import app.common.internal.AccountAccessorProxy;
import app.common.internal.Checks;
import app.common.internal.ResolveAccountResponse;
import app.listeners.TaskRunnable;
import app.measurement2.EventHandler;
import app.measurement2.FlagDefinitions;
import app.measurement2.MeasurementApp;
import app.signin.SignInResponse;

import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public final class ActionRunnable implements Runnable {
    public final int action;
    public final Object target;
    public final Object argument;

    public ActionRunnable(int action, Object target, Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Fills the same fields as the first constructor but takes argument before target; the boolean
     * is ignored and only gives this overload a distinct signature.
     */
    public ActionRunnable(Object argument, Object target, int action, boolean swapped) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // The action selects how target and argument are interpreted.
        int action = this.action;
        if (action != 0) {
            // Codes 2 and 1 below hand the argument, as a NetworkEvent or a String, to a call on
            // the target and return immediately.
            if (action != 1) {
                if (action != 2) {
                    if (action != 3) {
                        // Default case: target is the SignInResponse and argument is the
                        // SignInCoordinator that receives its outcome; every path through this
                        // case ends with the coordinator's client disconnected.
                        SignInResponse response = (SignInResponse) this.target;
                        if (response.connectionResult.isSuccess()) {
                            ResolveAccountResponse accountResponse = response.resolveAccountResponse;
                            Checks.checkNotNull(accountResponse);
                            ConnectionStatus status = accountResponse.connectionStatus;
                            SignInCoordinator coordinator = (SignInCoordinator) this.argument;
                            if (status.isSuccess()) {
                                SignInResultHandler handler = coordinator.callback;
                                IBinder binder = accountResponse.accountBinder;
                                AccountAccessor accessor = null;
                                // queryLocalInterface returns the accessor object itself when the
                                // binder lives in this process; a remote binder is wrapped in a
                                // proxy for the same interface descriptor.
                                if (binder != null) {
                                    int transactionId = AccountAccessor.Stub.TRANSACTION_ID;
                                    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                                    if (localInterface instanceof AccountAccessor) {
                                        accessor = (AccountAccessor) localInterface;
                                    } else {
                                        accessor = new AccountAccessorProxy(binder, "com.google.android.gms.common.internal.IAccountAccessor");
                                    }
                                }
                                handler.getClass();
                                Set set;
                                // A missing binder or a coordinator with null scopes is reported
                                // to the handler as a failure with status code 4 instead of being
                                // stored.
                                if (accessor == null || (set = coordinator.scopes) == null) {
                                    Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                                    handler.onFailure(new ConnectionStatus(4));
                                } else {
                                    // The accessor and scopes are kept on the handler either way;
                                    // they reach the client immediately only when the handler is
                                    // already connected.
                                    handler.accountAccessor = accessor;
                                    handler.scopes = set;
                                    if (handler.connected) {
                                        handler.client.onAccountAccess(accessor, set);
                                    }
                                }
                            } else {
                                // Account resolution failed after a successful sign-in, so this
                                // branch reports that status, disconnects and returns early, which
                                // skips the shared disconnect below.
                                String valueOf = String.valueOf(status);
                                Exception exc = new Exception();
                                Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(valueOf), exc);
                                coordinator.callback.onFailure(status);
                                coordinator.client.disconnect();
                                return;
                            }
                        } else {
                            ((SignInCoordinator) this.argument).callback.onFailure(response.connectionResult);
                        }
                        ((SignInCoordinator) this.argument).client.disconnect();
                        return;
                    }
                    // Code 3: a caller waits on this AtomicReference, and the argument's
                    // measurement app supplies both the config and the app id used to read the
                    // flag.
                    AtomicReference reference = (AtomicReference) this.target;
                    // notify needs the reference's monitor, and the finally block wakes the waiter
                    // even when reading the flag throws, so the waiter is not left blocked.
                    synchronized (reference) {
                        try {
                            MeasurementApp app = (MeasurementApp) ((EventHandler) this.argument).measurementApp;
                            reference.set(app.config.readFlag(app.metadata().getAppId(), FlagDefinitions.REQUESTED_FLAG));
                        } finally {
                            ((AtomicReference) this.target).notify();
                        }
                    }
                    return;
                }
                ((Ia0) this.target).B.reportNetworkEvent((NetworkEvent) this.argument);
                return;
            }
            ((Tg) this.target).r.zza((String) this.argument);
            return;
        }
        // Code 0: when checkLinked reports the device as not linked for this app and device id,
        // linking starts; otherwise a TaskRunnable built from the request is passed to the
        // argument's execute.
        MobileAdsGlobals globals = MobileAdsGlobals.INSTANCE;
        DebugLinkManager manager = globals.debugLinkManager;
        DebugLinkRequest debugLinkRequest = (DebugLinkRequest) this.target;
        if (!manager.checkLinked(debugLinkRequest.appId, debugLinkRequest.deviceId, debugLinkRequest.context)) {
            globals.debugLinkManager.startLinking(debugLinkRequest.appId, debugLinkRequest.deviceId, debugLinkRequest.context);
        } else {
            ((dm) this.argument).execute(new TaskRunnable(debugLinkRequest, 1));
        }
        return;
    }
}
