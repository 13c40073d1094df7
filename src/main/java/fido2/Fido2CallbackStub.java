/*
 * Stores the listener that receives FIDO2 results and registers itself under the FIDO2
 * app-callback interface descriptor.
 */
package fido2;

import util.animation.BinderStub;

import tasks.ResultListener;

public final class Fido2CallbackStub extends BinderStub {
    public final ResultListener callback;

    public Fido2CallbackStub(ResultListener callback) {
        super();
        this.callback = callback;
        attachInterface(this, "com.google.android.gms.fido.fido2.internal.regular.IFido2AppCallbacks");
    }
}
